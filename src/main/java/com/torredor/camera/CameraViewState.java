/*
 * Holds an unchanging camera position: pan, tilt, zoom and focus, plus optional infrared zoom and
 * focus for dual views. The shorter constructors chain down to one of two full constructors,
 * filling missing numbers with 0.0 and missing flags with false. The single-sensor chain leaves
 * every IR field at its default. multiply and add build new states from pan, tilt and zoom only,
 * so focus, the flags and the IR values fall back to their defaults in the result.
 */
package com.torredor.camera;

public class CameraViewState {

   private final double pan;
   private final double tilt;
   private final double zoom;
   private final double focus;
   private final boolean autoFocus;
   private final boolean moving;
   private final boolean zooming;
   private final double colorZoom;
   private final double irZoom;
   private final boolean irZooming;
   private final boolean isDual;
   private final double irFocus;
   private final boolean irAutoFocus;

   public CameraViewState( double pan, double tilt ) {
      this( pan, tilt, 0.0d, 0.0d );
   }

   public CameraViewState( double pan, double tilt, double zoom ) {
      this( pan, tilt, zoom, 0.0d );
   }

   public CameraViewState( double pan, double tilt, double zoom, double focus ) {
      this( pan, tilt, zoom, focus, false );
   }

   public CameraViewState( double pan, double tilt, double zoom, double focus, boolean autoFocus ) {
      this( pan, tilt, zoom, focus, autoFocus, false );
   }

   public CameraViewState( boolean isDual, double pan, double tilt, double zoom, double focus, boolean autoFocus, double irZoom, double irFocus, boolean irAutoFocus ) {
      this( isDual, pan, tilt, zoom, focus, autoFocus, false, irZoom, irFocus, irAutoFocus);
   }

   /**
    * A single moving flag sets both moving and zooming to the same value.
    */
   public CameraViewState( double pan, double tilt, double zoom, double focus, boolean autoFocus, boolean moving ) {
      this( pan, tilt, zoom, focus, autoFocus, moving, moving );
   }

   /**
    * As in the single-sensor form, the one moving flag also sets zooming.
    */
   public CameraViewState( boolean isDual, double pan, double tilt, double zoom, double focus, boolean autoFocus, boolean moving, double irZoom, double irFocus, boolean irAutoFocus ) {
      this( isDual, pan, tilt, zoom, focus, autoFocus, moving, moving, irZoom, irFocus, irAutoFocus );
   }

   public CameraViewState( double pan, double tilt, double zoom, double focus, boolean autoFocus, boolean moving, boolean zooming ) {
      this.pan= pan;
      this.tilt= tilt;
      this.zoom= zoom;
      this.focus= focus;
      this.autoFocus= autoFocus;
      this.moving= moving;
      this.zooming= zooming;
      // No constructor sets colorZoom or irZooming from an argument; each constructor leaves them
      // at 0.0 and false.
      colorZoom = 0.0d;
      irZoom = 0.0d;
      irZooming = false;
      isDual = false;
      irFocus = 0.0d;
      irAutoFocus = false;
   }

   public CameraViewState( boolean isDual, double pan, double tilt, double zoom, double focus, boolean autoFocus, boolean moving, boolean zooming, double irZoom, double irFocus, boolean irAutoFocus ) {
      this.pan= pan;
      this.tilt= tilt;
      this.zoom= zoom;
      this.focus= focus;
      this.autoFocus= autoFocus;
      this.moving= moving;
      this.zooming= zooming;
      colorZoom = 0.0d;
      this.irZoom = irZoom;
      irZooming = false;
      this.isDual = isDual;
      this.irFocus = irFocus;
      this.irAutoFocus = irAutoFocus;
   }

   public double getPan(){
      return pan;
   }

   public double getTilt(){
      return tilt;
   }

   public double getZoom(){
      return zoom;
   }

    /**
     * Scales only pan, tilt and zoom, e.g. {10, 20, 2} times 0.5 gives {5, 10, 1}; the result has
     * focus 0.0 and autoFocus false.
     */
    public CameraViewState multiply( double s ){
      return new CameraViewState( s * pan, s * tilt, s * zoom );
   }

   /**
    * absDelta gives the step size for each axis and limit gives the target for each axis. Steps
    * are expected to be zero or positive, because a negative step would move an axis away from its
    * limit.
    */
   public CameraViewState add( CameraViewState absDelta, CameraViewState limit){

      // Step each axis toward its limit by at most the given delta, never passing the limit
      return new CameraViewState( addWithLimit( pan, absDelta.pan, limit.pan ), addWithLimit(  tilt, absDelta.tilt, limit.tilt ), addWithLimit( zoom, absDelta.zoom, limit.zoom ) );

   }

   /**
    * Returns the limit when it lies within absDelta of x; otherwise moves x by exactly absDelta
    * toward the limit. For example, x=3.0, limit=0.0 and absDelta=0.5 give gap=-3.0, so the result
    * is 2.5, while absDelta=4.0 covers the gap and returns 0.0.
    */
   private static double addWithLimit( double x, double absDelta, double limit ) {
      if ( x == limit ) return x;
      double gap = ( limit - x );

      if ( Math.abs( gap ) <= absDelta ) return limit;
      else return x + Math.signum( gap) * absDelta;

   }

   /**
    * Prints the value stepped from 3.0 toward 0.0 for deltas rising in 0.1 steps: 3.0 first, then
    * 2.9 and so on, and 0.0 once d reaches 3. The number of iterations near 5 depends on how the
    * repeated 0.1 additions round.
    */
   public static void main( String[] args ) throws Exception {

      for( double d = 0; d <= 5; d += 0.1 ) {
         System.out.println( addWithLimit( 3.0, d, 0.0 ) );
      }
   }



   /**
    * Compares doubles by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ. The moving,
    * zooming and all IR fields are ignored, so states that differ only in those compare equal.
    */
   @Override
   public boolean equals( Object obj ) {
      if ( obj == null ) {
         return false;
      }
      // The exact class check means an instance of a subclass never equals a plain
      // CameraViewState.
      if ( getClass() != obj.getClass() ) {
         return false;
      }
      final CameraViewState other = (CameraViewState) obj;
      if ( Double.doubleToLongBits( this.pan ) != Double.doubleToLongBits( other.pan ) ) {
         return false;
      }
      if ( Double.doubleToLongBits( this.tilt ) != Double.doubleToLongBits( other.tilt ) ) {
         return false;
      }
      if ( Double.doubleToLongBits( this.zoom ) != Double.doubleToLongBits( other.zoom ) ) {
         return false;
      }
      if ( Double.doubleToLongBits( this.focus ) != Double.doubleToLongBits( other.focus ) ) {
         return false;
      }
      if ( this.autoFocus != other.autoFocus ) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // Uses the same five fields as equals and folds each double's 64 bits into an int by XORing
      // its two halves, so equal states always get equal hashes.
      int hash= 5;
      hash= 53 * hash + (int) ( Double.doubleToLongBits( this.pan ) ^ ( Double.doubleToLongBits( this.pan ) >>> 32 ) );
      hash= 53 * hash + (int) ( Double.doubleToLongBits( this.tilt ) ^ ( Double.doubleToLongBits( this.tilt ) >>> 32 ) );
      hash= 53 * hash + (int) ( Double.doubleToLongBits( this.zoom ) ^ ( Double.doubleToLongBits( this.zoom ) >>> 32 ) );
      hash= 53 * hash + (int) ( Double.doubleToLongBits( this.focus ) ^ ( Double.doubleToLongBits( this.focus ) >>> 32 ) );
      hash= 53 * hash + ( this.autoFocus ? 1 : 0 );
      return hash;
   }

   @Override
   public String toString(){
      // IR values are printed only for dual views; moving and zooming never appear in the text.
      if( !isDual ) {
         return "{" + "pan=" + pan + ", tilt=" + tilt + ", zoom=" + zoom + ", focus=" + focus + ", auto=" + autoFocus + '}';
      }
      else {
         return "{" + "pan=" + pan + ", tilt=" + tilt + ", zoom=" + zoom + ", focus=" + focus + ", auto=" + autoFocus + ", irZoom=" + irZoom + ", irFocus=" + irFocus + '}';
      }
   }

   public double getFocus(){
      return focus;
   }

   public boolean isAutoFocus(){
      return autoFocus;
   }

   public boolean isMoving(){
      return moving;
   }

   public boolean isZooming(){
      return zooming;
   }

   public double getColorZoom() {
      return colorZoom;
   }

   public double getIrZoom() {
      return irZoom;
   }

   public boolean isIrZooming() {
      return irZooming;
   }

   public boolean isDual() {
      return isDual;
   }

   public double getIrFocus(){
      return irFocus;
   }

   public boolean isIrAutoFocus(){
      return irAutoFocus;
   }
}
