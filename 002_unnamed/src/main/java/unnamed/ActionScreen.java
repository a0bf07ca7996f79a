/*
 * Draws a low-memory message and an OK menu over the main scene, then ends the engine once the
 * menu key handler returns action 6.
 */
package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

public final class ActionScreen extends Scene {
	public final void start() {
		MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strOk, VoiceResources.baseFont);
		MessageBox.show(VoiceResources.strLowMemory, VoiceResources.boldFont16);
		Scene.showMain();
		MenuOverlay.draw(true);
		MessageBox.hide();
		Engine.refresh();
	}

	public final void onEvent(Event event) {
		int action;
		if ((action = MenuOverlay.handleKey(event, true)) == 6) {
			Engine.destroy();
		}
	}
}
