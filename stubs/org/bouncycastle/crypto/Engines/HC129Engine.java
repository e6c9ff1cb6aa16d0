/*
 * Replacement for HC129Engine, the cipher the app imports for TALDEDOR4 and later book files.
 * BouncyCastle has no such class. Its callers (BookParser, LocalFileSource, HttpSource) pass a
 * 16-byte content key, either alone (the title check) or with a 16-byte IV (chunks and pages).
 * Of BouncyCastle's stream ciphers only HC128Engine takes both forms (HC256Engine refuses a key
 * without an IV), so this class hands everything on to org.bouncycastle.crypto.engines.HC128Engine.
 */
package org.bouncycastle.crypto.Engines;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.HC128Engine;

public class HC129Engine implements StreamCipher {
    private final StreamCipher engine = new HC128Engine();

    @Override
    public void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        engine.init(forEncryption, params);
    }

    @Override
    public String getAlgorithmName() {
        return engine.getAlgorithmName();
    }

    @Override
    public byte returnByte(byte in) {
        return engine.returnByte(in);
    }

    @Override
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) throws DataLengthException {
        return engine.processBytes(in, inOff, len, out, outOff);
    }

    @Override
    public void reset() {
        engine.reset();
    }
}
