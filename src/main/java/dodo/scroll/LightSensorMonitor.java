/*
 * Wraps the device's default light sensor. The constructor looks it up, optionally starts
 * listening, and tells the listener whether a sensor exists. register and unregister toggle one
 * registration guarded by the registered flag. Each reading is mapped to a text description
 * through descending lux thresholds and passed, with the raw value, to the listener.
 */
package dodo.scroll;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorMonitor implements SensorEventListener {

    public interface WeatherListener {
        public void onWeatherChanged(String weather, float light);

        public void onLightAvailable(boolean avail);
    }

    SensorManager sensorManager;
    Sensor lightSensor;
    WeatherListener listener;
    /**
     * True while this object is registered with the sensor manager; it blocks double registration
     * and lets unregister do nothing when nothing is registered.
     */
    boolean registered;

    public LightSensorMonitor(Context ctx, WeatherListener listener, boolean autoReg) {
        this.listener = listener;
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            if (autoReg)
                register();
        }
        // Availability is reported even when autoReg is false or no sensor exists, so the listener
        // also learns when light readings will never arrive.
        if (listener != null)
            listener.onLightAvailable(lightSensor != null);
    }

    public void stop() {
        unregister();
    }

    public void register() {
        if (!registered && (lightSensor != null)) {
            try {
                // The flag is set before the call and restored in the catch, so a failed
                // registration leaves the object able to retry.
                registered = true;
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } catch (Exception ex) {
                registered = false;
                Logger.e("register light sensor " + ex.toString());
            }
        }
    }

    public void unregister() {
        if (registered && (lightSensor != null)) {
            try {
                registered = false;
                sensorManager.unregisterListener(this, lightSensor);
            } catch (Exception ex) {
                registered = true;
                Logger.e("unregister light sensor " + ex.toString());
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_LIGHT == event.sensor.getType()) {
            float light = event.values[0];
            // map the lux reading to a rough description of the light level
            String weatherStr = "伸手不见五指";
            // Thresholds are checked from highest to lowest, so the first bound the reading meets
            // wins. For example, 500 lux fails 110000, 20000 and 10000 but meets 400. A reading
            // below 0.001 keeps the initial description.
            if (light >= 110000f)
                weatherStr = "阳光";
            else if (light >= 20000.f)
                weatherStr = "阴";
            else if (light >= 10000.f)
                weatherStr = "灰蒙蒙";
            else if (light >= 400.f)
                weatherStr = "日出";
            else if (light >= 100.f)
                weatherStr = "多云";
            else if (light >= 0.25f)
                weatherStr = "满月";
            else if (light >= 0.001f)
                weatherStr = "没月亮";
            if (listener != null)
                listener.onWeatherChanged(weatherStr, light);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
