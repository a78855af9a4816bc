/*
 * Checks that FileUpload finds the uploaded file in a multipart request, reports its name and
 * lower-cased extension, and writes its bytes to a path whose parent folder does not exist yet. It
 * also checks that a null request and a plain, non-multipart request report no file. The multipart
 * request is built from Spring's mock classes, and the checks run inside InRequest.run. The saved
 * bytes are compared only after that call returns.
 */
package com.AllaLor.FileUpload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.web.filter.InRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.support.DefaultMultipartHttpServletRequest;

class FileUploadTest
{
    @Test
    void savesTheUploadedFile(@TempDir Path dir) throws Exception {
        // The zero byte and the cast from 200 (stored as -56) make the round trip cover binary
        // content, not just text.
        byte[] content = { 1, 2, 3, 0, (byte) 200 };
        LinkedMultiValueMap<String, MultipartFile> files = new LinkedMultiValueMap<String, MultipartFile>();
        // The original name is non-ASCII with an upper-case extension, so the expected ".png"
        // below shows that the extension comes back lower-cased while getFileName keeps the name
        // as sent.
        files.add("upload", new MockMultipartFile("upload", "照片.PNG", "image/png", content));
        DefaultMultipartHttpServletRequest multipart = new DefaultMultipartHttpServletRequest(new MockHttpServletRequest(), files,
                new HashMap<String, String[]>(), new HashMap<String, String>());
        // "sub" is never created beforehand, so a return of 1 from SaveAs also means the missing
        // folder was made.
        Path target = dir.resolve("sub/saved.png");
        InRequest.run(new MockHttpServletRequest(), () -> {
            FileUpload upload = new FileUpload(multipart);
            assertTrue(upload.HasFile());
            assertEquals("照片.PNG", upload.getFileName());
            assertEquals(".png", upload.getExtension());
            assertEquals(1, upload.SaveAs(target.toString()));
            assertFalse(new FileUpload(null).HasFile());
            // A request with no multipart content gives no file and an empty name rather than
            // null.
            FileUpload plain = new FileUpload(new MockHttpServletRequest("POST", "/"));
            assertFalse(plain.HasFile());
            assertEquals("", plain.getFileName());
        });
        // This read happens after InRequest.run has returned, so the file must already be complete
        // on disk by then.
        assertArrayEquals(content, Files.readAllBytes(target));
    }
}
