/*
 * Receives a result and queues a CertificateSigningTask built from it together with the private
 * key, alias and certificate given at construction.
 */
package crypto.async;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import keystore.KeyAlias;
import keystore.SigningAlgorithm;
import keystore.SigningSetting;

import result.Result;
import result.ResultConsumer;

public final class CertificateSigningConsumer implements ResultConsumer {
    public final BlockingQueue queue;
    public final PrivateKey key;
    public final KeyAlias source;
    public final SigningAlgorithm algorithm;
    public final SigningSetting setting;
    public final X509Certificate certificate;

    /**
     * Algorithm and setting are not parameters, so every instance uses SigningAlgorithm.DEFAULT
     * and SigningSetting.DEFAULT.
     */
    public CertificateSigningConsumer(ArrayBlockingQueue arrayBlockingQueue, PrivateKey privateKey, KeyAlias alias, X509Certificate x509Certificate) {
        SigningAlgorithm defaultAlgorithm = SigningAlgorithm.DEFAULT;
        SigningSetting defaultSetting = SigningSetting.DEFAULT;
        this.queue = arrayBlockingQueue;
        this.key = privateKey;
        this.source = alias;
        this.algorithm = defaultAlgorithm;
        this.setting = defaultSetting;
        this.certificate = x509Certificate;
    }

    @Override // result.ResultConsumer
    public final void accept(Object obj) {
        // Each accepted object must be a Result, or the cast throws ClassCastException. The task
        // is wrapped in Result.of and added to the shared queue, and add throws
        // IllegalStateException if that bounded queue is full.
        this.queue.add(Result.of(new CertificateSigningTask((Result) obj, this.key, this.source, this.algorithm, this.setting, this.certificate)));
    }
}
