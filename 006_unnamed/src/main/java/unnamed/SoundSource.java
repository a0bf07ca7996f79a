/*
 * Builds navigation sounds on demand. The first call loads a player, which supplies a table for
 * the requested medium and signs. The table is turned into a NavSound tagged with an alert type,
 * and a failure at any step yields null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;

public abstract class SoundSource {
  public AppContext engine;
  public SoundConductor resources;
  private Player2 player;

  public SoundSource(SoundConductor resourceLoader) {
    this.player = null;
    this.engine = AppContext.getInstance();
    this.resources = resourceLoader;
  }

  public final synchronized NavSound loadSound(int medium, TextElement sign1,
              int variant1, TextElement sign2, int variant2, int flags) {
    // A failed load leaves player null, so the next call tries again. Synchronization keeps two
    // callers from loading at once.
    if (this.player == null) {
      try {
        this.player = SyntaxReader.load(this.engine);
      } catch (IOException e) {
        return null;
      }
    }

    NavSound sound = null;
    StringTable2 stream = null;

    try {
      if (this.player != null) {
        stream = this.player.getTable(medium, sign1, variant1, sign2, variant2, flags);
      }
    } catch (IllegalStateException e) {
      stream = null;
    }

    if (stream != null) {
      try {
        sound = NavSound.create(stream);
      } catch (MediaException e) {
        return null;
      }
    }

    if (sound != null) {
      switch (medium) {
        case 1:
          sound.alertType = -100;
          break;
        case 2:
          sound.alertType = 0;
          break;
        case 3:
          sound.alertType = 10;
          break;
        case 4:
          sound.alertType = 100;
          break;
        // The default sits before case 6 but only catches mediums without a case. For example, 6
        // still gives -10 and 5 gives 0.
        default:
          sound.alertType = 0;
          break;
        case 6:
          sound.alertType = -10;
      }
    }

    return sound;
  }
}
