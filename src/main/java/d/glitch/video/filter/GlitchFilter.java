/*
 * Renders one frame per call: draw binds the external texture, pushes every public field into the
 * shader as uniforms, and draws a full-output quad, so a change to any field shows on the very
 * next draw. The fragment shader branches on uEffect, and each branch reads strength, offset,
 * randomValue and the 120 noise floats differently. createExternalTexture makes the texture that a
 * SurfaceTexture fills, while createProgram and compile build the shader pair and throw with GL's
 * log on failure. All calls need a current GL context on the calling thread.
 */
package d.glitch.video.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a video frame from an external texture through the glitch effect that effectType names.
 * The editor writes the public fields as it plays (every 10 ms) and the export writes them for each
 * frame, so draw reads them at every call. The GL program is made in the first draw's context.
 */
public class GlitchFilter {
    /**
     * Positions are multiplied by uScale before output, so scale 1 fills the viewport, and scaleX
     * 0.5 shrinks the quad to the middle half of the width. Texture coordinates pass through
     * unchanged.
     */
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform vec2 uScale;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPosition.xy * uScale, 0.0, 1.0);\n"
            + "  vTex = aTexCoord;\n"
            + "}\n";

    /**
     * tex clamps p to 0..1, so shifted lookups repeat edge pixels instead of sampling outside the
     * frame. Effect 1 shifts each of 120 rows by its own noise value: with strength 1 and a noise
     * value of 1, the shift is (1 - 0.5) * 0.13 = 0.065 of the width. Effects 3, 4, 10 and 11 read
     * the 30 vec4s as 10 groups of three, each holding two rectangles with their shift and second
     * values, and a later match overrides an earlier one. Effects 12 to 17 take slice from the
     * first component of uNoise[int(p.y * 29)], which gives 30 horizontal bands. Effect 7 zooms
     * about the centre by strength: with strength 2, p = 1 maps to 0.75.
     */
    public static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform int uEffect;\n"
            + "uniform float uStrength;\n"
            + "uniform float uOffset;\n"
            + "uniform float uRandom;\n"
            + "uniform vec4 uNoise[30];\n"
            // frame point p (0..1, clamped) through the texture's transform
            + "vec4 tex(vec2 p) {\n"
            + "  return texture2D(sTexture, (uTexMatrix * vec4(clamp(p, 0.0, 1.0), 0.0, 1.0)).xy);\n"
            + "}\n"
            // noise value i of 120
            + "float noiseAt(int i) {\n"
            + "  int v = i / 4;\n"
            + "  int c = i - v * 4;\n"
            + "  vec4 n = vec4(0.0);\n"
            + "  for (int k = 0; k < 30; k++) {\n"
            + "    if (k == v) n = uNoise[k];\n"
            + "  }\n"
            + "  if (c == 0) return n.x;\n"
            + "  if (c == 1) return n.y;\n"
            + "  if (c == 2) return n.z;\n"
            + "  return n.w;\n"
            + "}\n"
            // sideways shift of p inside rectangle r = (x from, x to, y from, y to), s = (shift, second)
            + "float rectShift(vec2 p, vec4 r, vec2 s) {\n"
            + "  if (p.x >= r.x && p.x <= r.y && p.y >= r.z && p.y <= r.w) return s.x * (s.y < 1.5 ? -1.0 : 1.0);\n"
            + "  return 0.0;\n"
            + "}\n"
            + "vec4 split(vec2 p, float d) {\n"
            + "  return vec4(tex(p + vec2(d, 0.0)).r, tex(p).g, tex(p - vec2(d, 0.0)).b, 1.0);\n"
            + "}\n"
            + "void main() {\n"
            + "  vec2 p = vTex;\n"
            + "  vec4 color;\n"
            + "  if (uEffect == 1) {\n"
            + "    p.x += (noiseAt(int(p.y * 119.0)) - 0.5) * (0.03 + uStrength * 0.1);\n"
            + "    color = tex(p);\n"
            + "  } else if (uEffect == 3 || uEffect == 4 || uEffect == 10 || uEffect == 11) {\n"
            + "    float shift = 0.0;\n"
            + "    float second = 0.0;\n"
            + "    for (int k = 0; k < 10; k++) {\n"
            + "      vec4 a = uNoise[3 * k];\n"
            + "      vec4 b = uNoise[3 * k + 1];\n"
            + "      vec4 c = uNoise[3 * k + 2];\n"
            + "      float s1 = rectShift(p, a, b.xy);\n"
            + "      float s2 = rectShift(p, vec4(b.zw, c.xy), c.zw);\n"
            + "      if (s1 != 0.0) { shift = s1; second = b.y; }\n"
            + "      if (s2 != 0.0) { shift = s2; second = c.w; }\n"
            + "    }\n"
            + "    p.x += shift;\n"
            + "    if (uEffect >= 10) {\n"
            + "      color = tex(p + vec2(shift * uStrength, 0.0));\n"
            + "      if (shift != 0.0 && second > 0.5) color = vec4(color.brg, 1.0);\n"
            + "    } else {\n"
            + "      color = split(p, uStrength * 0.05 + uOffset * 0.01);\n"
            + "    }\n"
            + "  } else if (uEffect == 5) {\n"
            + "    color = split(p, uStrength * 0.05);\n"
            + "  } else if (uEffect == 100) {\n"
            + "    color = vec4(1.0 - tex(p).rgb, 1.0);\n"
            + "  } else if (uEffect == 7) {\n"
            + "    p = (p - 0.5) / uStrength + 0.5;\n"
            + "    color = split(p, uOffset * 0.1);\n"
            + "  } else if (uEffect == 8) {\n"
            + "    p = (p - 0.5) / uStrength + 0.5 + vec2(uOffset - 1.0, uStrength - 1.0);\n"
            + "    color = tex(p);\n"
            + "  } else if (uEffect >= 12 && uEffect <= 17) {\n"
            + "    float slice = noiseAt(int(p.y * 29.0) * 4);\n"
            + "    if (uEffect == 12) {\n"
            + "      color = split(p, slice * uOffset * uStrength);\n"
            + "    } else if (uEffect == 13) {\n"
            + "      p.x += slice * uOffset * uStrength;\n"
            + "      color = tex(p) * (0.8 + 0.4 * uRandom);\n"
            + "    } else if (uEffect == 14) {\n"
            + "      if (slice > 0.5) p.y += uRandom;\n"
            + "      color = tex(p);\n"
            + "    } else if (uEffect == 15) {\n"
            + "      p.x += uRandom;\n"
            + "      color = floor(tex(p) * 4.0) / 4.0;\n"
            + "    } else if (uEffect == 16) {\n"
            + "      p.x += uRandom * uStrength;\n"
            + "      color = vec4(tex(p).gbr, 1.0);\n"
            + "    } else {\n"
            + "      p.y += uRandom;\n"
            + "      color = tex(p);\n"
            + "      if (slice > 0.0) color = vec4(1.0 - color.rgb, 1.0);\n"
            + "    }\n"
            + "  } else if (uEffect == 18) {\n"
            + "    color = tex(p);\n"
            + "    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    color = vec4(mix(color.rgb, vec3(grey), uStrength), 1.0);\n"
            + "  } else if (uEffect == 19) {\n"
            + "    color = tex(p);\n"
            + "    color = vec4(mix(color.rgb, 1.0 - color.rgb, uStrength), 1.0);\n"
            + "  } else {\n"
            + "    color = tex(p);\n"
            + "  }\n"
            + "  gl_FragColor = color;\n"
            + "}\n";

    /** A quad over the output: x, y, then the frame's u, v. */
    public static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    public Context context;
    /**
     * Sent as uScale; values below 1 leave black borders, because draw clears to black before
     * drawing the quad.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    /**
     * Its range and meaning depend on effectType: a shift multiplier in some branches, a zoom
     * divisor in effects 7 and 8, and a mix weight from 0 to 1 in effects 18 and 19.
     */
    public float strength;
    public float offset;
    /**
     * Sent as uRandom and added directly to a texture coordinate by effects 14 to 17, so a value
     * of 0.25 moves the image a quarter of the frame.
     */
    public float randomValue;
    /**
     * Selects the shader branch; any value that no branch names, 0 included, draws the frame
     * unchanged.
     */
    public int effectType;
    public int variant;
    /**
     * Uploaded as 30 vec4s, so draw reads exactly 120 floats from it, and the shader's own layout
     * decides which four floats make up each vec4.
     */
    public float[] noise = new float[120];
    /**
     * 0 means no program has been created yet; draw uses this to build the program and quad
     * lazily.
     */
    public int program;
    public FloatBuffer quad;

    public GlitchFilter(Context context) {
        this.context = context;
    }

    /** Draws the external texture's frame, transformed by texMatrix, into the current viewport. */
    public void draw(int textureId, float[] texMatrix) {
        // Lazy creation puts both objects in whatever context is current at the first draw, so
        // later draws must run with that same context current.
        if (program == 0) {
            program = createProgram();
            // GL reads vertex data from native memory, so the buffer must be direct and in native
            // byte order. The size is 16 floats times 4 bytes, which is 64 bytes.
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Both attributes share one interleaved buffer with a 16-byte stride of four floats.
        // Position 0 feeds x, y and position 2 feeds u, v, so for vertex 1 aPosition reads floats
        // 4 and 5 and aTexCoord reads floats 6 and 7.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Texture unit 0 was made active and bound just above, so sTexture is pointed at that
        // unit.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uEffect"), effectType);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uStrength"), strength);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uOffset"), offset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uRandom"), randomValue);
        // The count of 30 vec4s must match uNoise[30] in the shader, and it requires noise to hold
        // at least 120 floats.
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uNoise"), 30, noise, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /** A new external texture, for the frames that a SurfaceTexture receives. */
    public static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // The OES external-image extension allows only CLAMP_TO_EDGE wrapping and no mipmaps, so
        // linear filtering with clamped edges is the usual setup for it.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Compiles both shaders and links them. A compile error throws from compile before the link
     * runs, and a link error throws here with the program info log.
     */
    public static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            throw new RuntimeException("Glitch program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * Returns the shader handle only once compilation succeeds; otherwise it throws with GL's
     * compile log.
     */
    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            throw new RuntimeException("Glitch shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
