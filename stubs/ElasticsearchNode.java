// Launcher, not a replacement: starts a real local Elasticsearch 2.4.6 node from the
// org.elasticsearch:elasticsearch package (cluster "elasticsearch", transport on 127.0.0.1:9300,
// no HTTP, data under target/elasticsearch) for Elastify to connect to, and keeps it running.
// Start it from the repository root: java -cp target/data-integration-service-1.2.jar stubs/ElasticsearchNode.java

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;

public class ElasticsearchNode {

    public static void main(String[] args) throws InterruptedException {
        Settings settings = Settings.settingsBuilder()
                .put("path.home", "target/elasticsearch")
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", 9300)
                .put("http.enabled", false)
                .build();
        Node node = NodeBuilder.nodeBuilder().clusterName("elasticsearch").settings(settings).node();
        node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
        System.out.println("Elasticsearch node started on 127.0.0.1:9300");
        Runtime.getRuntime().addShutdownHook(new Thread(node::close));
        Thread.currentThread().join();
    }
}
