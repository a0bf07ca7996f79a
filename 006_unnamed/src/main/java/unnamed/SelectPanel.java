/*
 * Plays a sound for each selected item by loading sound type 6 with the item's index and queueing
 * it.
 */
package unnamed;

public final class SelectPanel extends SoundSource implements ItemSelectionListener {

    public SelectPanel(SoundConductor conductor) {
        super(conductor);
    }

    public final void onItemSelected(int index) {
        NavSound sound = super.loadSound(6, null, 0, null, 0, index);
        this.resources.enqueue(sound);
    }
}
