package com.seldenix.android.game.helper;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * 读取写入安装包注释中的加密配置
 *
 * read returns the comment as it is stored in the package file.
 */
public class EncryptedConfigStore {

    /**
     * The comment of the package file, or null when it has none.
     */
    public static String read(Context context) {
        byte[] comment = ZipCommentReader.readComment(context.getPackageCodePath());
        return comment == null ? null : new String(comment, StandardCharsets.UTF_8);
    }
}
