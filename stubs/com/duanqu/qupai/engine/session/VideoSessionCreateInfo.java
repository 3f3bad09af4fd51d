// Stand-in for the Qupai recorder session settings (com.duanqu.qupai.engine.session.VideoSessionCreateInfo).
// The stand-in recorder uses only the duration limit; the other settings shape a real camera session and are
// accepted without effect.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    private final float outputDurationLimit;

    private VideoSessionCreateInfo(Builder builder) {
        this.outputDurationLimit = builder.outputDurationLimit;
    }

    /** Seconds. */
    public float getOutputDurationLimit() {
        return outputDurationLimit;
    }

    public static class Builder {
        private float outputDurationLimit = 8;

        public Builder setOutputDurationLimit(float seconds) {
            this.outputDurationLimit = seconds;
            return this;
        }

        public Builder setOutputVideoBitrate(long bitrate) {
            return this;
        }

        public Builder setHasImporter(boolean hasImporter) {
            return this;
        }

        public Builder setWaterMarkPath(String path) {
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            return this;
        }

        public Builder setHasEditorPage(boolean hasEditorPage) {
            return this;
        }

        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(this);
        }
    }
}
