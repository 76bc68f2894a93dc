// Stand-in for net.callrec.app.NativeRecordingListener of the private native call-recording library
// bundled in the app (shrunk names): a() recording started, b() duration limit reached, c() recording
// failed.
package net.callrec.app;

public interface NativeRecordingListener {
    void a();

    void b();

    void c();
}
