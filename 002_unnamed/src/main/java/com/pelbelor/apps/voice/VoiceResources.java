/*
 * Builds every shared resource of the voice app in static initializers, which run once, in textual
 * order, when the class is first used: translated labels, fonts, images, stretchable backgrounds,
 * screens and the list of sound effects. The first initializer reads the size of Engine.screen and
 * throws IllegalStateException unless it is 240x320 or 176x220. The last initializer switches on
 * that result to load files, so it must stay below the blocks it depends on. Other classes read
 * these statics directly: Voice.runGame shows menuScreen, and VoiceEngine.analyzeRecording fills
 * voiceActivity.
 */
package com.pelbelor.apps.voice;

import unnamed.ActionScreen;
import unnamed.AudioFilter;
import unnamed.AudioNormalizer;
import unnamed.AutoGainFilter;
import unnamed.GameScreen;
import unnamed.MenuOverlay;
import unnamed.Overlay;
import unnamed.PaStretcher;
import unnamed.PaintImage;
import unnamed.PlaybackScene;
import unnamed.Rectangle;
import unnamed.ReverbFilter;
import unnamed.ReverseTask;
import unnamed.TimeStretcher;
import unnamed.TitleScreen;
import unnamed.TransitionRenderer;
import unnamed.VoiceMenuScreen;
import unnamed.VoicePlaybackScreen;

/**
 * Static labels, images, screens and effects of the application.
 */
public final class VoiceResources {

    /**
     * Platform types.
     */
    private static int platformType;

    /**
     * Detect the current phone form factor.
     */
    static {
        // Detect the form factor from the width and height of the screen
        if(Rectangle.getWidth(unnamed.Engine.screen) == 240 &&
        Rectangle.getHeight(unnamed.Engine.screen) == 320)
            platformType = 1;
        else
        if(Rectangle.getWidth(unnamed.Engine.screen) == 176 &&
        Rectangle.getHeight(unnamed.Engine.screen) == 220)
            platformType = 2;
        else
            throw new IllegalStateException("Unsupported platform!");
    }

    /*
     * Base font ID.
     */
    public static final int baseFont;
    static {
        // baseFont holds the null item ID from Resources, not one of the fonts loaded in the
        // platform switch below.
        baseFont = unnamed.Resources.nullItemId;
    }

    /**
     * Language labels.
     */
    public static final int strMenu, strOk, strSelect, strBack, strQuit,
    strHelp, strSave, strLanguage, strRecord, strPlay, strStop,
    strPleaseWait, strPressRecord, strRecording, strOnlyEnglish;

    /**
     * Sound effect labels.
     */
    private static int effectNone, effectRobot, effectHighPitch,
    effectLowPitch, effectDrunk, effectFastTalker, effectOld,
    effectBackwards, effectIntonationFlip;

    static {
        // Registers the two language names. Each addOptions call below passes its strings in this
        // same order, English then Swedish, so a new label keeps one string per language in that
        // order.
        unnamed.Resources.addLabels(new String[] {"English", "Svenska"
        });
        // Each addOptions call returns an int ID, which is kept in a final field; the screens and
        // effects refer to text by these IDs.
        strOnlyEnglish = unnamed.Resources.addOptions(
		new String[] {
                "Only english is supported in this alpha release.",
                "Bara engelska i alphan ..."
        });
        strMenu = unnamed.Resources.addOptions(new String[] {
                "Options", "Alternativ"
        });
        strOk = unnamed.Resources.addOptions(new String[] {
                "Ok", "Okej"
        });
        strSelect = unnamed.Resources.addOptions(new String[] {
                "Select", "Välj"
        });
        strBack = unnamed.Resources.addOptions(new String[] {
                "Back", "Tillbaka"
        });
        strQuit = unnamed.Resources.addOptions(new String[] {
                "Quit", "Avsluta"
        });
        strHelp = unnamed.Resources.addOptions(new String[] {
                "Help", "Hjälp"
        });
        strSave = unnamed.Resources.addOptions(new String[] {
                "Save", "Spara"
        });
        strLanguage = unnamed.Resources.addOptions(new String[] {
                "Language", "Språk"
        });
        strRecord = unnamed.Resources.addOptions(new String[] {
                "Record", "Spela in"
        });
        strPlay = unnamed.Resources.addOptions(new String[] {
                "Play", "Spela upp"
        });
        strStop = unnamed.Resources.addOptions(new String[] {
                "Stop", "Stoppa"
        });
        strPleaseWait = unnamed.Resources.addOptions(new String[] {
                "Please wait ...", "Var god dröj ..."
        });
        strPressRecord = unnamed.Resources.addOptions(new String[] {
                "Press Record to start recording your voice.",
                "Tryck på Spela in för att börja spela in din röst."
        });
        strRecording = unnamed.Resources.addOptions(new String[] {
                "Recording ...", "Spelar in ..."
        });

        // Effect labels are private, and this class reads them only when it builds the effects
        // array, where each one becomes an EffectEntry.effectId.
        effectNone = unnamed.Resources.addOptions(new String[] {
                "No Effect", "Ingen effekt"
        });
        effectRobot = unnamed.Resources.addOptions(new String[] {
                "Robot", "Robot"
        });
        effectHighPitch = unnamed.Resources.addOptions(new String[] {
                "High Pitch", "Pipig"
        });
        effectLowPitch = unnamed.Resources.addOptions(new String[] {
                "Low Pitch", "Basig"
        });
        effectDrunk = unnamed.Resources.addOptions(new String[] {
                "Drunk", "Full"
        });
        effectFastTalker = unnamed.Resources.addOptions(new String[] {
                "Fast Talker", "Snabbpratare"
        });
        effectOld = unnamed.Resources.addOptions(new String[] {
                "Old", "Gammal"
        });
        effectBackwards = unnamed.Resources.addOptions(new String[] {
                "Backwards", "Baklänges"
        });
        effectIntonationFlip = unnamed.Resources.addOptions(new String[] {
                "Intonation Flip", "Intonation Flip"
        });
    }

    /*
     * Help and generic error message labels.
     */
    public static final int strHelpText, strSavedAs, strLowMemory,
    strOnPhone, strOnCard;

    static {
        // Paragraphs of the help text are joined with a blank line ("\n\n") by string
        // concatenation, so the whole text is one option string per language.
        strHelpText =
        unnamed.Resources.addOptions(
		new String[] {
                "VoiceFx is a voice transformer." + "\n\n" +
                "Select Record to record your voice. Scroll effects by moving " +
                "joystick left or right, press joystick to play." + "\n\n" +
                "Start a new recording or save the sound to phone " +
                "from the Options menu.",
                "Den svenska hjälptexten"
        });
        // The text ends in a newline, so anything appended after it starts on its own line.
        strSavedAs = unnamed.Resources.addOptions(
		new String[] {
                "Sound file saved as:\n",
                "Ljudfilen sparad som:\n"
        });
        strLowMemory = unnamed.Resources.addOptions(
		new String[] {
                "Not enough free memory.\nTry deleting unnecessary files.\n" +
                "The application will quit.",
                "För lite ledigt minne.\nProva att ta bort onödiga filer.\n" +
                "Programmet kommer avslutas."
        });
        // These two labels name the two storage places, and VoiceEngine.nextRecordingName chooses
        // between fallbackDirectory and baseDirectory.
        strOnPhone = unnamed.Resources.addOptions(new String[] {
                "On phone.", "På telefonminnet."
        });
        strOnCard = unnamed.Resources.addOptions(new String[] {
                "On memory card.", "På minneskortet."
        });
    }

    /**
     * Fonts, loaded with the platform resources.
     */
    public static final int boldFont16, mediumFont14;

    /**
     * Screen images.
     */
    public static final PaintImage backgroundImage, micOverlay, micLedFlash,
    wheelsOverlay, playButton, recordButton, arrowLeft,
    arrowRight, wheels15, wheels30, wheels45, wheels60, wheels75;
    /**
     * Unlike the public images above, these two are private, so only this class can reach them.
     */
    private static PaintImage stopButton, arrowRightBlack;
    static {
        // The images are created empty here so the final fields are assigned in one place. Their
        // files are set later, in the platform switch.
        backgroundImage = new PaintImage();
        micOverlay = new PaintImage();
        micLedFlash = new PaintImage();
        wheelsOverlay = new PaintImage();
        playButton = new PaintImage();
        stopButton = new PaintImage();
        recordButton = new PaintImage();
        arrowRightBlack = new PaintImage();
        arrowRight = new PaintImage();
        arrowLeft = new PaintImage();
        wheels15 = new PaintImage();
        wheels30 = new PaintImage();
        wheels45 = new PaintImage();
        wheels60 = new PaintImage();
        wheels75 = new PaintImage();
    }

    /**
     * Effect menu elements.
     */
    public static final PaStretcher focusBar, footerBackground, menuBackground;
    static {
        // The stretchable elements get their files through setImage in the platform switch, not
        // through setLabel.
        focusBar = new PaStretcher();
        footerBackground = new PaStretcher();
        menuBackground = new PaStretcher();
        new Rectangle();
    }

    /**
     * Application screens.
     */
    public static final GameScreen mainScreen;

    public static final VoicePlaybackScreen dialogState;

    public static final TitleScreen menuState;

    public static final PlaybackScene optionsState;

    /**
     * Voice.runGame passes this screen to Scene.setScene when the app starts, so it is the first
     * screen shown.
     */
    public static final VoiceMenuScreen menuScreen;

    /**
     * Help screen state.
     */
    public static final ActionScreen helpScreen;
    static {
        mainScreen = new GameScreen();
        dialogState = new VoicePlaybackScreen();
        menuState = new TitleScreen();
        optionsState = new PlaybackScene();
        menuScreen = new VoiceMenuScreen();
        helpScreen = new ActionScreen();
    }

    /**
     * Available sound effects.
     */
    public static EffectEntry effects[];

    /**
     * The current page of the effect selection.
     */
    public static int pageIndex;

    /**
     * The currently selected effect.
     */
    public static int selectedEffect;

    /**
     * Audio normalizer.
     */
    public static AudioNormalizer audioState;

    /**
     * Load the fonts, images and sound effect presets supported by the
     * application.
     */
    static {
        // -1 is not a valid index into effects, so selectedEffect starts with no effect chosen.
        selectedEffect = -1;
        audioState = new AudioNormalizer();
        // A 176x220 screen sets platformType to 2, which has no case and reaches default, so class
        // initialization throws for that size as well. boldFont16 and mediumFont14 are final and
        // are assigned only in case 1. Any new case must assign both, or the code won't compile.
        switch(platformType)
        {
            // 240x320 screens
            case 1: {
                // All files in this case load from classpath paths under rsrcDir. The effects
                // array built below has nine entries. The first three use the constructor with a
                // side image. The other six use the constructor without one, so their sideImage
                // stays null. The last five share one main image file, but each entry still
                // creates its own PaintImage.
                String rsrcDir = "/com/pelbelor/apps/voice/res/";
                String res1 = rsrcDir + "fnt/";
                // The bold 18 font is registered, but the ID it returns isn't kept in a field.
                unnamed.Resources.addFile(res1 + "bold18.bmf");
                // addFile returns the ID of the registered font, and that ID becomes the final
                // font field.
                boldFont16 = unnamed.Resources.addFile(res1 + "bold16.bmf");
                mediumFont14 = unnamed.Resources.addFile(res1 + "medium14.bmf");

                // Only the background passes true as the third setLabel argument. Every other
                // image here passes false.
                backgroundImage.setLabel(rsrcDir + "background_0_0_240_320.png", true, true);
                micLedFlash.setLabel(rsrcDir + "mic_led_flash_36_223_58_64.png", true, false);
                micOverlay.setLabel(rsrcDir + "mic_overlay_42_185_30_13.png", true, false);
                wheelsOverlay.setLabel(rsrcDir + "wheels_overlay_174_182_54_16.png", true, false);
                playButton.setLabel(rsrcDir + "buttons_play_150_226_29_22.png", true, false);
                recordButton.setLabel(rsrcDir + "buttons_rec_150_226_42_32.png", true, false);
                stopButton.setLabel(rsrcDir + "buttons_stop_178_245_26_22.png", true, false);
                arrowLeft.setLabel(rsrcDir + "arrow_left_white.png", true, false);
                arrowRight.setLabel(rsrcDir + "arrow_right_white.png", true, false);
                arrowRightBlack.setLabel(rsrcDir + "arrow_right_black.png", true, false);
                wheels15.setLabel(rsrcDir + "wheels_15_176_183_64_60.png", true, false);
                wheels30.setLabel(rsrcDir + "wheels_30_176_183_64_60.png", true, false);
                wheels45.setLabel(rsrcDir + "wheels_45_176_183_64_60.png", true, false);
                wheels60.setLabel(rsrcDir + "wheels_60_176_183_64_60.png", true, false);
                wheels75.setLabel(rsrcDir + "wheels_75_176_183_64_60.png", true, false);

                // Used objects: [Effect selector]
                focusBar.setImage(rsrcDir + "focus_bar_x5y5.png", true, false);
                footerBackground.setImage(rsrcDir + "footer_bg_x0y15.png", true, false);
                menuBackground.setImage(rsrcDir + "menu_bg_x16y16.png", true, false);

                // Load effect names, icon picture names, and stream processors
                effects = new EffectEntry[] {
                        new EffectEntry(
					effectNone,
					rsrcDir + "speaker_73_38_94_156.png",
					rsrcDir + "speaker_v_97_79_25_71.png",
					new AudioFilter()),
                        new EffectEntry(
					effectRobot,
					rsrcDir + "robot_57_30_111_164.png",
					rsrcDir + "robot_v_101_62_21_11.png",
					new ReverbFilter()),
                        new EffectEntry(
					effectHighPitch,
					rsrcDir + "high_pitch_73_56_94_138.png",
					rsrcDir + "high_pitch_v_73_56_41_37.png",
					new TimeStretcher (200, 600, 300, 200, 40, 0, 0)),
                        new EffectEntry(

					effectLowPitch,
					rsrcDir + "low_pitch_62_37_105_157.png",
					new TimeStretcher (200, 300, 400, 200, 75, 0, 0)),
                        new EffectEntry(
					effectDrunk,
					rsrcDir + "reverse_51_35_116_159.png",
					new TimeStretcher (150, 500, 550, 300, 50, 2, 40)),
                        new EffectEntry(
					effectFastTalker,
					rsrcDir + "reverse_51_35_116_159.png",
					new TimeStretcher (200, 300, 300, 100, 50, 0, 0)),
                        new EffectEntry(
					effectOld,
					rsrcDir + "reverse_51_35_116_159.png",
					new TimeStretcher (150, 500, 420, 300, 50, 12, 25)),
                        new EffectEntry(
					effectBackwards,
					rsrcDir + "reverse_51_35_116_159.png",
					new ReverseTask()),
                        new EffectEntry(
					effectIntonationFlip,
					rsrcDir +"reverse_51_35_116_159.png",
					new AutoGainFilter()),
                };
                // Initialize menu layouts
                MenuOverlay.initLayout();
                // These layout and buffer setup calls run only in the 240x320 case, after the
                // effects array has been filled.
                Overlay.init();
                TransitionRenderer.initBuffers();

                break;
            }

            // Reached for platformType 2, and for any value the first initializer might set in
            // future.
            default:
                throw new IllegalStateException("Unsupported platform!");
        }
    }

    /**
     * Per chunk of the processed sound, 1 where voice was detected; null if
     * the analysis failed.
     */
    public static int[] voiceActivity;

}
