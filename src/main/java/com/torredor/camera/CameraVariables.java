/*
 * Holds an unchanging snapshot that pairs a CameraViewState with its own moving and zooming flags.
 * toString appends ", moving" or ", zooming" only when that flag is set, so a still view prints as
 * the view alone.
 */
package com.torredor.camera;

public class CameraVariables {
   private final CameraViewState view;
   private final boolean moving;
   private final boolean zooming;

   public CameraVariables( CameraViewState view, boolean moving, boolean zooming ) {
      this.view= view;
      this.moving= moving;
      this.zooming= zooming;
   }

   public boolean isMoving(){
      return moving;
   }

   public CameraViewState getView(){
      return view;
   }

   public boolean isZooming(){
      return zooming;
   }

   @Override
   public String toString(){
      return view + ( moving ? ", moving" : "" ) +  ( zooming ? ", zooming" : "" );
   }
}
