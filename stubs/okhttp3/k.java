// Stand-in: the short name some okhttputils callbacks give okhttp3.Call (not in okhttp 3.14.9).
package okhttp3;

import java.io.IOException;

import okio.Timeout;

public interface k extends Call {

    /** Hands a real call to code that takes the short name. */
    static k of(final Call call) {
        if (call instanceof k) {
            return (k) call;
        }
        return new k() {
            @Override public Request request() { return call.request(); }
            @Override public Response execute() throws IOException { return call.execute(); }
            @Override public void enqueue(Callback responseCallback) { call.enqueue(responseCallback); }
            @Override public void cancel() { call.cancel(); }
            @Override public boolean isExecuted() { return call.isExecuted(); }
            @Override public boolean isCanceled() { return call.isCanceled(); }
            @Override public Timeout timeout() { return call.timeout(); }
            @Override public Call clone() { return call.clone(); }
        };
    }
}
