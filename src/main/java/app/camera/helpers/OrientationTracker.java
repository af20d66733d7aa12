/*
 * Turns accelerometer and magnetometer readings into smoothed pitch and roll in degrees and an
 * orientation code. sensorListener has to be registered for both sensors; until each has reported
 * once, nothing is computed and orientationMode stays 6.
 */
package app.camera.helpers;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationTracker{
    public int windowSize = 1;
    public float pitch = 0;
    public float roll = 0;
    // device orientation as an EXIF-style code (1, 3, 6 or 8)
    public int orientationMode = 6;


    public SensorEventListener sensorListener = new SensorEventListener () {
        float[] gravityValues = null;
        float[] geomagneticValues = null;
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravityValues = event.values;
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ) geomagneticValues = event.values;

            if (gravityValues != null && geomagneticValues != null ) {

                float[] R = new float[9];
                float[] I = new float[9];
                 if(SensorManager.getRotationMatrix(R, I, gravityValues, geomagneticValues)){
                     float[] orientation = new float[3];
                     SensorManager.getOrientation(R, orientation);
                     pitch = smoothAngle(OrientationTracker.this, orientation[1], pitchHistory);
                     roll = smoothAngle(OrientationTracker.this, orientation[2], rollHistory);
                     // Once in 6 or 8 the code stays landscape while roll is within 30 degrees,
                     // flipping between 6 and 8 only by pitch sign; otherwise a pitch of 30 or
                     // more in size picks 8 or 6, and a smaller one picks 3 for positive roll,
                     // else 1. From 1 with pitch -40 and roll 5 the code becomes 6.
                     if((orientationMode == 6 || orientationMode == 8) && (roll > -30 && roll < 30)){
                         orientationMode = pitch > 0 ? 8 :  6;
                     }else{
                         orientationMode =
                                 Math.abs(pitch) >= 30 ?
                                 (pitch > 0 ? 8 :  6 )
                                 :
                                 (roll > 0 ? 3 : 1);
                     }

                 }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    public float[] pitchHistory;
    public float[] rollHistory;

    // moving average in degrees over the last windowSize samples
    public static float smoothAngle(OrientationTracker tracker, float angle, float arr[]) {
        // Radians are rounded to whole degrees and the history shifts left by one: with windowSize
        // 3, history [10, 20, 30] and a new 40 becomes [20, 30, 40] and returns 30; with the
        // default windowSize of 1 the result is just the rounded angle.
        float newAngle = (float)Math.round(Math.toDegrees((double) angle));
        float sum = 0;
        for (int i = 1; i < tracker.windowSize; ++i) {
            arr[i - 1] = arr[i];
            sum += arr[i];
        }
        arr[tracker.windowSize - 1] = newAngle;
        sum += newAngle;
        return sum / (float)tracker.windowSize;
    }



    /**
     * Sizes both histories from windowSize; a larger windowSize set later needs new arrays, since
     * smoothAngle indexes up to windowSize - 1.
     */
    public OrientationTracker(){
        pitchHistory = new float[windowSize];
        rollHistory = new float[windowSize];

    }

}
