// Stand-in for Matisse: the image types the picker may list, by file extension.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png");

    private final List<String> mExtensions;

    MimeType(String... extensions) {
        mExtensions = Arrays.asList(extensions);
    }

    public List<String> getExtensions() {
        return mExtensions;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
