/*
 * Subclasses supply a logger and a process method. The poll loop and destroy run on different
 * threads and meet through the volatile flag and the consumer's wakeup. A batch goes through
 * process in a transaction, then its after-commit actions, then a synchronous offset commit, so a
 * failure in either earlier step leaves that batch's offsets uncommitted.
 */
package de.braretix.onx.kafka;

import de.braretix.onx.common.shared.server.TransactionHelper;

import java.time.Duration;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.errors.WakeupException;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Consumes one topic on its own poll thread, started when the bean is created and stopped on
 * shutdown. Each batch is processed in one transaction; then the context's after-commit actions run
 * and the offsets are committed. Without a consumer (Kafka not configured) nothing is polled.
 */
public abstract class AbstractKafkaConsumer<K, V> implements InitializingBean, DisposableBean {
    private final @Nullable Consumer<K, V> _consumer;
    private final TransactionHelper _transactionHelper;
    private final String _topic;
    private final Thread _pollThread;
    private volatile boolean _running = true;

    protected AbstractKafkaConsumer(
        final @Nullable Consumer<K, V> consumer,
        final TransactionHelper transactionHelper,
        final String topic) {
        _consumer = consumer;
        _transactionHelper = transactionHelper;
        _topic = topic;
        // Created here but started only by afterPropertiesSet, and named after the concrete
        // subclass.
        _pollThread = new Thread(this::poll, getClass().getSimpleName());
    }

    protected abstract Logger getLog();

    protected abstract void process(ConsumerRecords<K, V> records, KafkaConsumerContext context);

    @Override
    public void afterPropertiesSet() {
        if (_consumer == null) {
            getLog().info("Kafka is not configured, topic {} is not consumed", _topic);
            return;
        }
        _pollThread.start();
    }

    private void poll() {
        // Try-with-resources closes the consumer once the loop ends or a wakeup escapes it.
        try (Consumer<K, V> consumer = _consumer) {
            consumer.subscribe(List.of(_topic));
            while (_running) {
                final ConsumerRecords<K, V> records = consumer.poll(Duration.ofSeconds(1));
                if (records.isEmpty()) {
                    continue;
                }
                final KafkaConsumerContext context = new KafkaConsumerContext();
                try {
                    _transactionHelper.inTransaction(status -> {
                        process(records, context);
                        return null;
                    });
                    context.runAfterCommitActions();
                    // A wakeup that lands in commitSync is thrown here as a RuntimeException and
                    // logged by the catch below; the loop then ends because destroy cleared the
                    // flag first.
                    consumer.commitSync();
                } catch (RuntimeException e) {
                    getLog().error("Processing a batch of topic {} failed", _topic, e);
                }
            }
        } catch (WakeupException e) {
            // woken up by destroy
        }
    }

    @Override
    public void destroy() throws InterruptedException {
        _running = false;
        if (_consumer != null) {
            // Wakeup makes a blocked poll throw WakeupException, and join then waits for the
            // consumer to close. Without a consumer the thread never started, so it is not joined.
            _consumer.wakeup();
            _pollThread.join();
        }
    }
}
