/* Stand-in for the sign-in library's external (social) account. No external provider is reachable
   here, so start() ends the flow at once. */
package com.yandex.auth.external;

public class ExternalAuth {
    public final Network network;
    public volatile boolean finished;

    public ExternalAuth(Network network) {
        this.network = network;
    }

    public void start() {
        finished = true;
    }

    /** Providers by the code the login screens use. */
    public enum Network {
        GOOGLE(1), VKONTAKTE(6), FACEBOOK(7);

        public final int code;

        Network(int code) {
            this.code = code;
        }
    }
}
