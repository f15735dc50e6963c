// Stand-in for the support emoji library's EmojiCompat: the platform draws emoji itself, so
// there is no font to load; init only records the instance and reports success.
package android.support.text.emoji;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /**
     * Sets the process-wide instance and posts onInitialized of the config's registered callbacks
     * to the main looper.
     */
    public static EmojiCompat init(Config config) {
        if (config == null) {
            throw new NullPointerException("config");
        }
        EmojiCompat created = new EmojiCompat(config);
        instance = created;
        Handler main = new Handler(Looper.getMainLooper());
        for (final InitCallback callback : config.callbacks()) {
            main.post(callback::onInitialized);
        }
        return created;
    }

    /** Settings for init. */
    public abstract static class Config {

        private final List<InitCallback> initCallbacks = new ArrayList<>();
        /** Kept for completeness; the platform draws every emoji either way. */
        private boolean replaceAll;

        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            if (initCallback == null) {
                throw new NullPointerException("initCallback");
            }
            synchronized (initCallbacks) {
                initCallbacks.add(initCallback);
            }
            return this;
        }

        List<InitCallback> callbacks() {
            synchronized (initCallbacks) {
                return new ArrayList<>(initCallbacks);
            }
        }
    }

    /** Told when init has finished. */
    public abstract static class InitCallback {

        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
