/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and publishes it
 * as LiveData. Sensors are registered only while the LiveData has active observers. Each event
 * pairs the latest reading of both sensors into a rotation matrix, whose azimuth is corrected for
 * display rotation. The azimuth then passes through smoothAngle, which eases one kept unit vector
 * toward the new direction. When a history size is given, the result also goes through a circular
 * average of the last smoothed angles held in a ring buffer.
 */
package location.sensors;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;

public class CompassLiveData extends MutableLiveData<Float> implements SensorEventListener {

	private final SensorManager sensorManager;
	private final Sensor accelSensor;
	private final Sensor magnetSensor;
	private final float[] rotationMatrix = new float[9];
	private final float[] inclinationMatrix = new float[9];
	private final Display display;
	private final Vector2D smoothedVector = new Vector2D();
	private final Vector2D targetVector = new Vector2D();
	/**
	 * When null, no ring buffer is kept and each smoothed angle is published directly.
	 */
	private final Integer historySize;
	/**
	 * Ring buffer of smoothed azimuths in radians; slots stay null until first written, and
	 * sampleIndex marks the next slot to write.
	 */
	private final Double[] angleHistory;
	private int sampleIndex;
	/**
	 * Latest reading of each sensor; both must be non-null before a heading is computed, and
	 * onInactive clears them so a restart waits for fresh readings from both.
	 */
	private float[] accelValues;
	private float[] magnetValues;

	public CompassLiveData(Context context, Integer historySize) {
		this.sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		this.accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.historySize = historySize;
		this.angleHistory = (historySize != null) ? new Double[historySize] : null;
	}

	/**
	 * Moves the kept vector part of the way toward the unit vector of the new angle and returns
	 * the kept vector's angle in radians. The blend weight is the squared angular gap, as a
	 * fraction of half a turn, capped at 0.1. An 18 degree gap gives 0.1 squared = 0.01, while a
	 * 90 degree gap gives 0.25, capped to 0.1, so small jitter is damped strongly and large turns
	 * are followed at a bounded rate.
	 */
	private double smoothAngle(double angle) {
		targetVector.set(cos(angle), sin(angle));
		// A zero-length vector means no angle has been seen yet, so the first call starts at the
		// target and returns that direction.
		if (smoothedVector.length() == 0) {
			smoothedVector.copyFrom(targetVector);
		}
		double anglar_diff = acos((targetVector.xComponent * smoothedVector.xComponent + targetVector.yComponent * smoothedVector.yComponent) / (smoothedVector.length() * targetVector.length())) / PI;
		double interpolate = min((anglar_diff) * (anglar_diff), 0.1);
		smoothedVector.xComponent = (smoothedVector.xComponent * (1 - interpolate) + targetVector.xComponent * interpolate);
		smoothedVector.yComponent = (smoothedVector.yComponent * (1 - interpolate) + targetVector.yComponent * interpolate);
		smoothedVector.normalize();
		// If the arithmetic produced NaN or infinity, the vector restarts from the target instead
		// of staying undefined.
		if (smoothedVector.isInvalid()) {
			smoothedVector.copyFrom(targetVector);
		}
		return atan2(smoothedVector.yComponent, smoothedVector.xComponent);
	}

	@Override
	protected void onActive() {
		// Both sensors feed this one listener, so onSensorChanged tells their events apart by
		// sensor type.
		sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onInactive() {
		sensorManager.unregisterListener(this);
		accelValues = null;
		magnetValues = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelValues = event.values;
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetValues = event.values;
		}
		if (accelValues != null && magnetValues != null) {
			boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
			if (success) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(rotationMatrix, orientation);

				// getRotation returns a count of quarter turns, so a display rotated once adds
				// PI/2, that is 90 degrees, to the azimuth.
				double azimuth = orientation[0] + (display.getRotation() * Math.PI / 2.0);
				float headingDegrees;
				if (historySize != null) {
					angleHistory[sampleIndex] = smoothAngle(azimuth);

					int validSamples = 0;
					float x = 0.0f;
					float y = 0.0f;
					// Visits each slot once, newest first: with historySize 15 and sampleIndex 3,
					// i runs from 18 down to 4, reaching slots 3, 2, 1, 0, then 14 down to 4.
					// Empty slots are skipped, and validSamples is at least 1 because slot
					// sampleIndex was just filled.
					for (int i = sampleIndex + historySize; i > sampleIndex; --i) {
						Double angleHistoryElement = angleHistory[i % historySize];
						if (angleHistoryElement != null) {
							// Summing sines and cosines instead of raw angles keeps headings near
							// the wrap point together: 359 and 1 degrees average to 0, not 180.
							x += Math.sin(angleHistoryElement);
							y += Math.cos(angleHistoryElement);
							validSamples += 1;
						}
					}

					// atan2 of the mean sine and mean cosine gives the mean direction in radians,
					// converted here to degrees between -180 and 180.
					headingDegrees = (float) ((float) atan2(x / validSamples, y / validSamples) * 180 / Math.PI);
					// Advances the write slot after averaging, so the next sample overwrites the
					// oldest one.
					sampleIndex = (sampleIndex + 1) % historySize;
				} else {
					headingDegrees = (float) (smoothAngle(azimuth) * 180 / Math.PI);
				}

				setValue(headingDegrees);
			}
		}
	}

	private static class Vector2D {
		public double xComponent;
		public double yComponent;

		public boolean isInvalid() {
			return Double.isNaN(xComponent) || Double.isNaN(yComponent) || Double.isInfinite(xComponent) || Double.isInfinite(yComponent);
		}

		public double length() {
			return sqrt(xComponent * xComponent + yComponent * yComponent);
		}

		public void normalize() {
			double length = length();
			xComponent /= length;
			yComponent /= length;
		}

		public void set(double x, double y) {
			xComponent = x;
			yComponent = y;
		}

		public void copyFrom(Vector2D vector) {
			xComponent = vector.xComponent;
			yComponent = vector.yComponent;
		}
	}
}
