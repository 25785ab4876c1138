/*
 * Compiles the filter's vertex and fragment shader sources with the external glslangValidator.
 * Each source is written to a temporary file whose extension, vert or frag, tells the validator
 * the stage. The validator's merged output is read in full before waiting on the process. A
 * nonzero exit fails the test, with the stage and that output as the message, and if the tool is
 * not on the PATH, starting the process throws.
 */
package d.glitch.video.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The filter's shaders compile as GLSL ES 1.00 (glslangValidator, from Debian's glslang-tools).
 */
public class GlitchFilterShaderTest {
    static void assertCompiles(String source, String stage) throws Exception {
        File file = File.createTempFile("glitch", "." + stage);
        Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
        // stderr is merged into stdout so that one read drains everything; reading before waitFor
        // keeps the validator from blocking on a full pipe.
        Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        String output = new String(readAll(process), StandardCharsets.UTF_8);
        assertEquals(stage + ": " + output, 0, process.waitFor());
        file.delete();
    }

    static byte[] readAll(Process process) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = process.getInputStream().read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Test
    public void shadersCompileAsGlslEs100() throws Exception {
        assertCompiles(GlitchFilter.VERTEX_SHADER, "vert");
        assertCompiles(GlitchFilter.FRAGMENT_SHADER, "frag");
    }
}
