/*
 * Card proportions of 8.5 by 5.4, plus the corner points and rectangle that CardRectProvider fills
 * in.
 */
package app.camera.helpers;

import org.opencv.core.Point;
import org.opencv.core.Rect;

public class CardSpec {
    public double cardWidth = 8.5;
    public double cardHeight = 5.4;
    public Point[] corners = new Point[4];
    public Rect cardRect = new Rect(0, 0, 0, 0);
}
