package com.zenvelia.samyata.samyataproduction.reviews_model;

import android.content.Context;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public class ForceUpdateChecker {
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }
    public static Builder with(Context context) { return new Builder(); }
    public static class Builder {
        public Builder onUpdateNeeded(OnUpdateNeededListener listener) { return this; }
        public ForceUpdateChecker check() { return new ForceUpdateChecker(); }
    }
}
