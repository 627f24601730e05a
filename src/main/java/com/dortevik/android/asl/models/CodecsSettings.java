package com.dortevik.android.asl.models;

/**
 * Audio codec settings of a dialplan: for G.711, G.722 and Opus, the mode and the order of
 * preference.
 */
public class CodecsSettings {

    /** Settings of one codec. */
    public static class CodecInfo {
        private final Integer codecMode;
        private final Integer codecOrder;

        public CodecInfo(Integer codecMode, Integer codecOrder) {
            this.codecMode = codecMode;
            this.codecOrder = codecOrder;
        }

        public Integer getCodecMode() {
            return codecMode;
        }

        /** Lower comes first. */
        public Integer getCodecOrder() {
            return codecOrder;
        }
    }

    private CodecInfo g711;
    private CodecInfo g722;
    private CodecInfo opus;

    public CodecInfo getG711() {
        return g711;
    }

    public void setG711(CodecInfo g711) {
        this.g711 = g711;
    }

    public CodecInfo getG722() {
        return g722;
    }

    public void setG722(CodecInfo g722) {
        this.g722 = g722;
    }

    public CodecInfo getOpus() {
        return opus;
    }

    public void setOpus(CodecInfo opus) {
        this.opus = opus;
    }
}
