// Stand-in for net.callrec.app.NativeCallRecService of the private native call-recording library
// bundled in the app (shrunk names): b(listener) registers the listener, d(bundle) records the
// call's audio with MediaRecorder into the file the bundle names (ProcessingBase.IntentKey), c()
// stops. The listener is called back on the main thread.
package net.callrec.app;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeCallRecService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeRecordingListener listener;
    private MediaRecorder recorder;

    public void b(NativeRecordingListener listener) {
        this.listener = listener;
    }

    /** Starts recording: voice-call audio, the format chosen from the file's extension. */
    public synchronized void d(Bundle bundle) {
        ProcessingBase.IntentKey key = ProcessingBase.IntentKey.a;
        String path = bundle.getString(key.a());
        int maxMinutes = bundle.getInt(key.c(), -1);
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            String name = path.toLowerCase();
            if (name.endsWith(".amr")) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else if (name.endsWith(".3gp")) {
                r.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            r.setOutputFile(path);
            if (maxMinutes > 0) r.setMaxDuration(maxMinutes * 60 * 1000);
            r.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    c();
                    notifyListener(2);
                }
            });
            r.setOnErrorListener((mr, what, extra) -> {
                c();
                notifyListener(3);
            });
            r.prepare();
            r.start();
            recorder = r;
            notifyListener(1);
        } catch (Exception e) {
            Log.e("NativeCallRecService", "recording failed", e);
            r.release();
            notifyListener(3);
        }
    }

    /** Stops and releases the recorder; the file is complete afterwards. */
    public synchronized void c() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("NativeCallRecService", "stop failed", e);
        }
        recorder.release();
        recorder = null;
    }

    private void notifyListener(int event) {
        main.post(() -> {
            NativeRecordingListener l = listener;
            if (l == null) return;
            if (event == 1) l.a();
            else if (event == 2) l.b();
            else l.c();
        });
    }
}
