// Stand-in for Amazon S3: S3Proxy (org.gaul:s3proxy) over HTTPS on 127.0.0.2:443 with the key in stubs/stubs.p12,
// its blobs kept in a folder (jclouds' filesystem store). S3 answers a repeated CreateBucket in us-east-1 with success;
// the wrapper below does the same, as the app creates its bucket before every operation.
package backend;

import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.options.CreateContainerOptions;
import org.jclouds.blobstore.util.ForwardingBlobStore;
import org.jclouds.domain.Location;

import java.io.File;
import java.util.Properties;

final class S3Store {
    private S3Store() {
    }

    static void start(File dir, String keyStore) throws Exception {
        dir.mkdirs();
        Properties properties = new Properties();
        properties.setProperty("jclouds.filesystem.basedir", dir.getPath());
        BlobStore store = ContextBuilder.newBuilder("filesystem").overrides(properties)
                .build(BlobStoreContext.class).getBlobStore();
        BlobStore s3 = new ForwardingBlobStore(store) {
            @Override
            public boolean createContainerInLocation(Location location, String container) {
                return createContainerInLocation(location, container, CreateContainerOptions.NONE);
            }

            @Override
            public boolean createContainerInLocation(Location location, String container, CreateContainerOptions options) {
                return delegate().containerExists(container) || delegate().createContainerInLocation(location, container, options);
            }
        };
        Properties proxy = new Properties();
        proxy.setProperty("s3proxy.secure-endpoint", "https://127.0.0.2:443");
        proxy.setProperty("s3proxy.keystore-path", keyStore);
        proxy.setProperty("s3proxy.keystore-password", "changeit");
        proxy.setProperty("s3proxy.virtual-host", "s3.amazonaws.com");
        proxy.setProperty("s3proxy.authorization", "none");
        proxy.setProperty("s3proxy.ignore-unknown-headers", "true");
        S3Proxy server = S3Proxy.Builder.fromProperties(proxy).blobStore(s3).build();
        server.start();
        while (!server.getState().equals("STARTED")) {
            Thread.sleep(50);
        }
        System.out.println("stand-in S3 listening on https://127.0.0.2:443");
    }
}
