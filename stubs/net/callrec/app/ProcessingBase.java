// Stand-in for net.callrec.app.ProcessingBase of the private native call-recording library bundled
// in the app: the keys of the Bundle that starts a recording and the call types. IntentKey.a and
// TypeCall.a are the shrunk singleton instances; the methods are the shrunk key/type getters.
package net.callrec.app;

public class ProcessingBase {
    public static final class IntentKey {
        public static final IntentKey a = new IntentKey();

        /** Key of the absolute path of the output file. */
        public String a() {
            return "net.callrec.app.OUTPUT_FILE";
        }

        /** Key of the time limit in minutes (-1 = none). */
        public String c() {
            return "net.callrec.app.MAX_DURATION_MINUTES";
        }

        /** Key of the phone number or contact name. */
        public String d() {
            return "net.callrec.app.PHONE_NUMBER";
        }

        /** Key of the call type (TypeCall.a.a() or .b()). */
        public String e() {
            return "net.callrec.app.TYPE_CALL";
        }
    }

    public static final class TypeCall {
        public static final TypeCall a = new TypeCall();

        /** Incoming call. */
        public int a() {
            return 1;
        }

        /** Outgoing call. */
        public int b() {
            return 2;
        }
    }
}
