/*
 * Stand-in for the WiNRADiO 1550e and its native driver library, a device: the nine native
 * methods of rfss.receiver.winradio.WinRadioAPI32.JavaWinRadioAPI as a simulated radio.
 * Built into libJavaWinRadioAPI.so by the build; put on java.library.path to use it.
 *
 * Device number 0 is the only device. Power, mute, volume, mode and attenuator succeed for the
 * open handle and are remembered; the signal strength (0 to 120) comes from the tuned frequency
 * (a few fixed carriers) and drops while the attenuator is on.
 */
#include <jni.h>
#include <math.h>

#define HANDLE 1550
#define WIDTH_HZ 500000.0  /* over which a carrier falls off to nothing */
#define ATTENUATION 32

static const double carriers[][2] = {   /* Hz, peak strength */
    {100.0e6, 120}, {145.5e6, 96}, {433.92e6, 80}, {900.0e6, 64}
};

static struct {
    int open;
    jboolean power, mute, atten;
    jint volume, mode;
    jlong frequency;
} radio;

static int isOpen(jint handle)
{
    return radio.open && handle == HANDLE;
}

#define API(type, name) JNIEXPORT type JNICALL \
    Java_rfss_receiver_winradio_WinRadioAPI32_JavaWinRadioAPI_##name

API(jint, openRadioDevice)(JNIEnv *env, jclass cls, jint deviceNumber)
{
    if (deviceNumber != 0) {
        return 0;
    }
    radio.open = 1;
    return HANDLE;
}

API(jboolean, closeRadioDevice)(JNIEnv *env, jclass cls, jint handle)
{
    if (!isOpen(handle)) {
        return JNI_FALSE;
    }
    radio.open = 0;
    return JNI_TRUE;
}

API(jlong, getSignalStrength)(JNIEnv *env, jclass cls, jint handle)
{
    double level = 8;  /* noise floor */
    unsigned i;
    if (!isOpen(handle)) {
        return 0;
    }
    for (i = 0; i < sizeof carriers / sizeof carriers[0]; i++) {
        double l = carriers[i][1] * (1.0 - fabs((double) radio.frequency - carriers[i][0]) / WIDTH_HZ);
        if (l > level) {
            level = l;
        }
    }
    if (radio.atten) {
        level -= ATTENUATION;
    }
    return level < 0 ? 0 : (jlong) lround(level);
}

/* Each setter succeeds for the open handle and remembers the value. */
#define SETTER(name, type, field) \
    API(jboolean, name)(JNIEnv *env, jclass cls, jint handle, type value) \
    { \
        if (!isOpen(handle)) { \
            return JNI_FALSE; \
        } \
        radio.field = value; \
        return JNI_TRUE; \
    }

SETTER(setFrequency, jlong, frequency)
SETTER(setMode, jint, mode)
SETTER(setVolume, jint, volume)
SETTER(setAtten, jboolean, atten)
SETTER(setMute, jboolean, mute)
SETTER(setPower, jboolean, power)
