/*
 * Registers every user-facing string of the app with ResourceTable while the class initializes,
 * and keeps the returned int ids in static fields for other code to look up. Each registerStrings
 * call gets one array with an entry per language, in the order of the languageNames list, except a
 * group near the end that registers a single English entry. Field initializers and the static
 * block run in source order, so entries are registered in declaration order. The combined tool
 * labels at the end are built by combineLabels from labels declared above them, which it reads
 * back through ResourceTable.getStrings.
 */
package com.pelbelor.me.apps.pf2;

import unnamed.ResourceTable;

/**
 * Holds only static members; nothing in it creates an instance, and final keeps it from being
 * subclassed.
 */
public final class LocalizedStrings {
    /**
     * Must stay first: combineLabels reads languageNames.length, and a static field read before
     * its initializer has run is still null, so moving this below the combined labels would throw
     * a NullPointerException during class initialization. Here the length is five, which sets how
     * many entries combineLabels builds.
     */
    public static final int[] languageNames = ResourceTable.registerTexts(
            new String[] {"English", "Deutsch", "Español", "Français",
                          "Italiano"});
    
    /**
     * Holds the same five words as helpLabel below, registered through a separate call and stored
     * in its own field.
     */
    public static final int helpTitle = ResourceTable.registerStrings(
            new String[] {"Help", "Hilfe", "Ayuda", "Aide", "Guida"});
    /**
     * Entry i of this and every other five-entry array is the text for the language at index i of
     * languageNames: 0 English, 1 German, 2 Spanish, 3 French, 4 Italian.
     */
    public static final int cameraError = ResourceTable.registerStrings(
            new String[] {"Unable to use camera.",
                          "Kamera nicht verwendbar.",
                          "No se puede usar la cámara.",
                          "Utilis. app. photo impossible.",
                          "Impos. utilizzare la fotocamera."});
    /**
     * Read by AboutScreen, which appends a blank line and a further fixed line before laying the
     * text out.
     */
    public static final int unsupportedDevice = ResourceTable.registerStrings(
            new String[] {"This device is not supported.",
                          "Dieses Gerät wird nicht unterstützt.",
                          "No se admite este dispositivo.",
                          "Appareil non pris en charge.",
                          "Il dispositivo non è supportato."});
    
    public static final int loadError =
        ResourceTable.registerStrings(
                new String[] {"Unable to load image.",
                              "Bild kann nicht geladen werden.",
                              "No se puede cargar la imagen.",
                              "Chargem. image. impossible.",
                              "Imposs. caricare l'immagine."});
    
    public static final int saveError = ResourceTable.registerStrings(
            new String[] {"Unable to save file.",
                          "Datei kann nicht gespeich. werden",
                          "No se puede guardar el arch.",
                          "Enregistr. fichier impossible.",
                          "Impossibile salvare il file."});
    
    /**
     * One long string per language; the embedded double line break leaves an empty line after the
     * opening sentence, and each later single break starts a new line.
     */
    public static final int introText = ResourceTable.registerStrings(
            new String[] {
                    "PullFace 2 lets you stretch and mold any part of a photo " +
                    "using a set of image warping tools.\n\n" +
                    "Start working on a new image from file or camera.\n" +
                    "Select tool from the tool menu.\n" +
                    "Use the navigation key to move a pointer over the " +
                    "image, press navigation key to apply the selected " +
                    "warping tool.",
                    
                    "PullFace 2 ermöglicht das Verzerren beliebiger Teile von " +
                    "Fotos mit einer Reihe von Tools.\n\n" +
                    "Beginnen Sie mit einem neuen Bild (Datei oder Foto).\n" +
                    "Wählen Sie im Menü 'Tools' das gewünschte Renderer.\n" +
                    "Bewegen Sie den Zeiger mit der Navigationstaste auf " +
                    "das Bild und drücken Sie dann die Navigationstaste, " +
                    "um das Renderer zu aktivieren.",
                    
                    "PullFace 2 te permite estirar y moldear cualquier " +
                    "parte de una foto mediante un conjunto de " +
                    "herramientas de deformación de imagen.\n\n" +
                    "Empieza a trabajar en una imagen nueva de un " +
                    "archivo o de la cámara.\n" +
                    "Selecciona la herramienta en el menú de herramientas.\n" +
                    "Utiliza la tecla de dirección para mover un puntero " +
                    "sobre la imagen, pulsa la tecla de dirección para " +
                    "aplicar la herramienta de deformación seleccionada.",
                    
                    "PullFace 2 te permet d'étirer et de modeler n'importe " +
                    "quelle partie d'une photo à l'aide d'un ensemble d'outils " +
                    "de déformation d'images.\n\n" +
                    "Commence à travailler sur une nouvelle image depuis " +
                    "un fichier ou l'appareil photo.\n" +
                    "Sélectionne l'outil dans le menu d'outils.\n" +
                    "Utilise la touche de navigation pour déplacer le curseur " +
                    "sur l'image, appuie sur la touche de navigation pour " +
                    "appliquer l'outil de déformation sélectionné.",
                    
                    "PullFace 2 consente di allungare e modellare qualsiasi " +
                    "parte di una foto utilizzando un gruppo di strumenti " +
                    "per deformare le immagini.\n\n" +
                    "Inizia a lavorare su una nuova immagine dal file o " +
                    "dalla fotocamera.\n" +
                    "Seleziona uno strumento dal menu Strumenti.\n" +
                    "Utilizza il tasto di navigazione per spostare un " +
                    "puntatore sull'immagine, quindi premi il tasto di " +
                    "navigazione per applicare lo strumento desiderato."});
    
    /**
     * Simple menu and command labels follow, one entry per language in the same fixed order.
     */
    public static final int animateLabel = ResourceTable.registerStrings(
            new String[] {"Animate", "Animieren", "Animar", "Animer",
                          "Anima"});
    public static final int helpLabel = ResourceTable.registerStrings(
            new String[] {"Help", "Hilfe", "Ayuda", "Aide", "Guida"});
    public static final int languageLabel = ResourceTable.registerStrings(
            new String[] {"Language", "Sprache", "Idioma", "Langue",
                          "Lingua"});
    public static final int cameraLabel = ResourceTable.registerStrings(
            new String[] {"Camera", "Kamera", "Cámara", "Appareil photo",
                          "Fotocamera"});
    public static final int cameraAlbumLabel = ResourceTable.registerStrings(
            new String[] {"Camera album", "Album", "Álbum de la cámara",
                          "Album app. photo", "Album fotocamera"});
    
    public static final int panLabel =
        ResourceTable.registerStrings(
                new String[] {"Pan", "Schwenken", "Panorámica", "Panorama",
                              "Panoramica"});
    
    public static final int resetLabel = ResourceTable.registerStrings(
            new String[] {"Reset", "Zurücksetzen", "Restablecer",
                          "Réinitialiser", "Reimposta"});
    public static final int rotateLabel = ResourceTable.registerStrings(
            new String[] {"Rotate", "Drehen", "Girar", "Pivoter", "Ruota"});
    public static final int saveAsLabel = ResourceTable.registerStrings(
            new String[] {"Save as", "Speichern unter", "Guardar como",
                          "Enregistrer sous", "Salva come"});
    public static final int animationLabel = ResourceTable.registerStrings(
            new String[] {"Animation", "Animation", "Animación",
                          "Animation", "Animazione"});
    public static final int imageLabel = ResourceTable.registerStrings(
            new String[] {"Image", "Bild", "Imagen", "Image", "Immagine"});
    /**
     * All five entries are identical, yet the array still holds one per language, so index i
     * exists for every language.
     */
    public static final int zoomLabel = ResourceTable.registerStrings(
            new String[] {"Zoom", "Zoom", "Zoom", "Zoom", "Zoom"});
    /**
     * The saved messages come in memory-card and phone-memory variants for animation and for
     * image, four ids in all.
     */
    public static final int animationSavedCard =
            ResourceTable.registerStrings(
                    new String[] {"Animation saved on memory card.",
                                  "Animation auf SpKarte abgelegt",
                                  "Anim. guardada en tarjeta mem.",
                                  "Animation enreg. sur carte mém.",
                                  "Animaz. salvata su memory card."});
    /**
     * The French entry is split across two string literals; Java joins them at compile time into
     * one entry, so the array still has five elements.
     */
    public static final int animationSavedPhone =
            ResourceTable.registerStrings(
                    new String[] {"Animation saved on phone memory.",
                                  "Animation im Telefonspeicher abgelegt.",
                                  "Animación guardada en memoria teléf.",
                                  "Animation enregistrée dans mémoire du t" +
                                  "él.",
                                  "Animaz. salvata su memoria del " +
                                  "telefono."});
    public static final int imageSavedCard =
            ResourceTable.registerStrings(
                    new String[] {"Image saved on memory card.",
                                  "Bild auf SpKarte abgelegt.",
                                  "Imagen guard. en tarj. memoria.",
                                  "Image enreg. sur carte mémoire.",
                                  "Immagine salvata su mem. card."});
    /**
     * The German entry holds U+2029, the Unicode paragraph separator, inside its first literal,
     * and its two literals join at compile time into a single entry, keeping the array at five
     * elements.
     */
    public static final int imageSavedPhone =
            ResourceTable.registerStrings(
                    new String[] {"Image saved on phone memory.",
                                  "Bild im Telefon-\u2029speicher" +
                                  " abgeleg.",
                                  "Imagen guard. en memoria teléf.",
                                  "Animation enreg. dans mém. tél.",
                                  "Imm. salvata su mem. telefono."});
    
    public static final int cancelLabel = ResourceTable.registerStrings(
            new String[] {"Cancel", "Abbrechen", "Cancelar", "Annuler",
                          "Annulla"});
    public static final int backLabel = ResourceTable.registerStrings(
            new String[] {"Back", "Zurück", "Atrás", "Retour", "Indietro"});
    public static final int okLabel = ResourceTable.registerStrings(
            new String[] {"Ok", "OK", "OK", "OK", "OK"});
    public static final int optionsLabel = ResourceTable.registerStrings(
            new String[] {"Options", "Optionen", "Opciones", "Options",
                          "Opzioni"});
    public static final int quitLabel = ResourceTable.registerStrings(
            new String[] {"Quit", "Beenden", "Salir", "Quitter", "Esci"});
    public static final int selectLabel = ResourceTable.registerStrings(
            new String[] {"Select", "Wählen", "Seleccion.", "Sélect.",
                          "Seleziona"});
    public static final int moveLabel = ResourceTable.registerStrings(
            new String[] {"Move", "Verschieben", "Mover", "Déplacer",
                          "Sposta"});
    public static final int smoothLabel = ResourceTable.registerStrings(
            new String[] {"Smooth", "Glätten", "Suavizar", "Régulier",
                          "Smussa"});
    public static final int pinchLabel = ResourceTable.registerStrings(
            new String[] {"Pinch", "Quetschen", "Contraer", "Pincer",
                          "Contrae"});
    public static final int punchLabel = ResourceTable.registerStrings(
            new String[] {"Punch", "Lochen", "Estirar", "Punch", "Espande"});
    /**
     * The size words are private and not final; only the combineLabels calls at the end of the
     * class read them, and they must be assigned before those run, which their earlier position
     * guarantees.
     */
    private static int bigLabel = ResourceTable.registerStrings(
            new String[] {"Big", "Groß", "Grande", "Grand", "Grande"});
    private static int mediumLabel = ResourceTable.registerStrings(
            new String[] {"Medium", "Mittel", "Mediana", "Moyen", "Media"});
    private static int smallLabel = ResourceTable.registerStrings(
            new String[] {"Small", "Klein", "Pequeña", "Petit", "Piccola"});
    
    public static final int mainMenuLabel = ResourceTable.registerStrings(
            new String[] {"Main menu", "Hauptmenü", "Menú principal",
                          "Menu principal", "Menu principale"});
    public static final int randomLabel = ResourceTable.registerStrings(
            new String[] {"Random", "Zufall", "Aleatorio", "Aléatoire",
                          "Casuale"});
    /**
     * The German entries of toolsMenuLabel and warpMenuLabel reuse the English words, while
     * Spanish, French and Italian add a word for menu.
     */
    public static final int toolsMenuLabel = ResourceTable.registerStrings(
            new String[] {"Tools", "Tools", "Menú Herramienta", "Menu Outil",
                          "Menu Strumenti"});
    public static final int warpMenuLabel = ResourceTable.registerStrings(
            new String[] {"Warp", "Warp", "Menú Deformar", "Menu Déformer",
                          "Menu Deforma"});
    public static final int newImageLabel = ResourceTable.registerStrings(
            new String[] {"New Image", "Neu", "Nuevo", "Nouveau", "Nuova"});
    
    /**
     * From here on, each call registers a one-element array holding only English text, unlike the
     * five-entry arrays above; combineLabels is never applied to these ids.
     */
    public static final int grabLabel = ResourceTable.registerStrings(new String[] {"Grab" });
    public static final int releaseLabel = ResourceTable.registerStrings(new String[] {"Release" });
    public static final int stopLabel = ResourceTable.registerStrings(new String[] {"Stop" });
    public static final int captureLabel = ResourceTable.registerStrings(new String[] {"Capture" });
    public static final int moveHintLabel = ResourceTable.registerStrings(new String[] {"Move" });
    public static final int pleaseWaitLabel = ResourceTable.registerStrings(new String[] {"Please Wait" });
    public static final int noImagesLabel = ResourceTable.registerStrings(new String[] {"No Images" });
    
    public static final int savingImageLabel = ResourceTable.registerStrings(new String[] {"Saving Image" });
    // Registered but not kept in a field
    static {
        // The static block runs at this point in the sequence, after savingImageLabel and before
        // moveSmallLabel, because static initializers and field initializers execute together in
        // textual order.
        ResourceTable.registerStrings(new String[] {"Saving Animation" });
    }
    
    /**
     * When getStrings yields the arrays registered above for moveLabel and smallLabel, the result
     * is Move Small, Verschieben Klein, Mover Pequeña, Déplacer Petit and Sposta Piccola, and that
     * new five-entry array is registered under its own id.
     */
    public static final int moveSmallLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.moveLabel,
                                  LocalizedStrings.smallLabel));
    public static final int moveMediumLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.moveLabel,
                                  LocalizedStrings.mediumLabel));
    public static final int moveBigLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.moveLabel,
                                  LocalizedStrings.bigLabel));
    
    /**
     * The punch, pinch and smooth groups repeat the move pattern, with the tool word first and the
     * size word second, declared in the order small, medium, big.
     */
    public static final int punchSmallLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.punchLabel,
                                  LocalizedStrings.smallLabel));
    public static final int punchMediumLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.punchLabel,
                                  LocalizedStrings.mediumLabel));
    public static final int punchBigLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.punchLabel,
                                  LocalizedStrings.bigLabel));
    
    public static final int pinchSmallLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.pinchLabel,
                                  LocalizedStrings.smallLabel));
    public static final int pinchMediumLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.pinchLabel,
                                  LocalizedStrings.mediumLabel));
    public static final int pinchBigLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.pinchLabel,
                                  LocalizedStrings.bigLabel));
    
    public static final int smoothSmallLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.smoothLabel,
                                  LocalizedStrings.smallLabel));
    public static final int smoothMediumLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.smoothLabel,
                                  LocalizedStrings.mediumLabel));
    public static final int smoothBigLabel =
            ResourceTable.registerStrings(
                    combineLabels(LocalizedStrings.smoothLabel,
                                  LocalizedStrings.bigLabel));
    
    // Joins two labels per language, separated by a space
    private static String[] combineLabels(int label, int moreLabel) {
        // Sized by languageNames.length rather than by the fetched arrays, so s1 and s2 must each
        // have at least five entries; a shorter one would throw ArrayIndexOutOfBoundsException in
        // the loop and fail class initialization with ExceptionInInitializerError.
        final String[] combinedLabel = new String[languageNames.length];
        
        // Both lookups run while LocalizedStrings is still being initialized, so label and
        // moreLabel must name fields already assigned above the field that calls this.
        final String[] s1 = ResourceTable.getStrings(label);
        final String[] s2 = ResourceTable.getStrings(moreLabel);
        
        // String.valueOf turns a null s1[i] into the text null, and StringBuffer.append does the
        // same for a null s2[i], so a missing entry yields, for example, Move null rather than an
        // exception.
        for (int i = 0; i < languageNames.length; i++)
            combinedLabel[i] = new StringBuffer(String.valueOf(s1[i])).append(
                                   " ").append(s2[i]).toString();
        
        // A fresh array is built on each call, so no two combined labels share an array.
        return combinedLabel;
    }
}
