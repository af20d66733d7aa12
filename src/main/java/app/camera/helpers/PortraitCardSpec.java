/*
 * Portrait card spec; inherits CardSpec's proportions, corners and rectangle unchanged.
 */
package app.camera.helpers;

public class PortraitCardSpec extends CardSpec {
}
