package com.pelbelor.apps.voice;

import unnamed.PaintImage;
import unnamed.WavProcessor;

/**
 * A sound effect with its name label, images and processor.
 */
public final class EffectEntry {

   /**
    * The main image used for this entry.
    */
   public PaintImage mainImage;

   /**
    * The side image used for this entry.
    */
   public PaintImage sideImage;

   /**
    * Label ID of the effect name.
    */
   public int effectId;

   /**
    * Performs the sound stream modifications.
    */
   public WavProcessor processor;

   /**
    * Constructor with no side image.
    */
   public EffectEntry(int effectId, String mainImage,
   WavProcessor processor) {

        // Only the main image is created here, so sideImage stays null for entries built with this
        // constructor. Code that draws the side image must check for null first.
        this.mainImage = new PaintImage();
        this.mainImage.setLabel(mainImage, true, false);
        this.effectId = effectId;
        this.processor = processor;
   }

   /**
    * Constructor with side image.
    */
   public EffectEntry(int effectId, String mainImage, String sideImage,
   WavProcessor processor) {

        // Both images get a label, so sideImage is never null for entries built with this
        // constructor.
        this.mainImage = new PaintImage();
        this.mainImage.setLabel(mainImage, true, false);
        this.sideImage = new PaintImage();
        this.sideImage.setLabel(sideImage, true, false);
        this.effectId = effectId;
        this.processor = processor;
   }

}
