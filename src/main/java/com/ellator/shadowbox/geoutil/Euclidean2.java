/*
 * Pair of final length measures giving a point's x and y on a plane; toString prints them as "(x,
 * y)" using each measure's own text.
 */
package com.ellator.shadowbox.geoutil;

import com.ellator.measures.Length;
import com.ellator.measures.Measure;

public class Euclidean2 {

  private final Measure<Length> x;
  private final Measure<Length> y;

  public Euclidean2(Measure<Length> x, Measure<Length> y) {
    this.x = x;
    this.y = y;
  }

  public Measure<Length> getX() {
    return x;
  }

  public Measure<Length> getY() {
    return y;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
