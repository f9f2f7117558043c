// STAND-IN: part of a stand-in for the app's real API server (not the real one), for local runs and tests.
package stubserver;

/**
 * Where the API server hands its push messages: type 1 a demand (data = demandToken), type 2 an
 * order (data = orderCode), addressed by the buyer's accountToken.
 */
public interface Pusher {
    void push(String accountToken, int type, String title, String content, String data);
}
