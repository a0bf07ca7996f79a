/*
 * Base for screens, with one current scene held statically. setScene swaps scenes by clearing
 * queued tick and type 1 and 2 events, moving listener registrations from the old scene to the new
 * one, then calling start. Static helpers paint the background and the selected effect image.
 */
package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

public abstract class Scene implements Listener
{
    protected static final Event tickEvent = new Event(1234);

    private static Scene currentScene;

    public abstract void start();
    public abstract void onEvent(Event e);

    public static final int getEventValue(Event e)
    {
        // only events of type 1 carry a key code
        if (e.type != 1)
        {
            return -1;
        }
        return e.keyCode;
    }

    public static final void setScene(Scene newScene)
    {
        // Pending events are dropped first so none meant for the old scene reach the new one.
        Engine.remove(tickEvent);
        Engine.removeType(1);
        Engine.removeType(2);
        MenuOverlay.selectedSide=Resources.nullItemId;

        if (currentScene!=null)
        {
            Engine.events.removeListener(currentScene, tickEvent.type);
            Engine.events.removeListener(currentScene, 1);
            Engine.events.removeListener(currentScene, 2);
        }

        currentScene = newScene;

        Engine.events.addListener(currentScene, 1);
        Engine.events.addListener(currentScene, 2);
        Engine.events.addListener(currentScene, tickEvent.type);

        // start runs after registration, so ticks it posts reach the new scene.
        currentScene.start();
    }

    public static final void showMain()
    {
        VoiceResources.backgroundImage.paint(Engine.frame,0,0,Engine.screen,null);
    }

    public static final void showOverlay()
    {
        VoiceResources.backgroundImage.paint(Engine.frame,0,0,Engine.screen,null);
        TransitionRenderer.drawFrame(false);
    }

    public static final void drawAndPlay(Boundable screen)
    {
        VoiceResources.backgroundImage.paint(Engine.frame,0,0,screen,null);
        // The effect image chosen by pageIndex is painted over the background.
        VoiceResources.effects[VoiceResources.pageIndex].mainImage.paint(Engine.frame,0,0,screen,null);
    }
}
