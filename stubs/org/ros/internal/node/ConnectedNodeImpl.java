/* Stand-in for rosjava's node implementation: a node's connection to the master (see standin.RobotStandIn), which carries its topics and service calls. */
package org.ros.internal.node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.ros.exception.RemoteException;
import org.ros.exception.RosRuntimeException;
import org.ros.internal.message.MessageProxy;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

/**
 * Frames are Object arrays, written with Java serialization. To the master: {"sub", id, topic,
 * type}, {"pub", topic, type, message}, {"srv", id, service, type}, {"lookup", id, service},
 * {"call", id, service, type, request}. From the master: {"msg", topic, message} and {"reply", id,
 * value}, where a failed call's value is a RemoteException.
 */
public class ConnectedNodeImpl implements ConnectedNode {

	private static final ExecutorService responseThreads = Executors.newCachedThreadPool();

	private final GraphName name;
	private final AtomicLong ids = new AtomicLong();
	private final Map<Long, CompletableFuture<Object>> pending = new ConcurrentHashMap<Long, CompletableFuture<Object>>();
	private final Map<String, List<SubscriberImpl<Object>>> subscribers = new ConcurrentHashMap<String, List<SubscriberImpl<Object>>>();
	private Socket socket;
	private ObjectOutputStream out;

	public ConnectedNodeImpl(GraphName name) {
		this.name = name;
	}

	public void connect(URI masterUri) {
		try {
			socket = new Socket(masterUri.getHost(), masterUri.getPort());
			out = new ObjectOutputStream(socket.getOutputStream());
			final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			Thread reader = new Thread(new Runnable() {
				public void run() {
					read(in);
				}
			}, name + " reader");
			reader.start();
		} catch (IOException e) {
			throw new RosRuntimeException("Cannot reach the master at " + masterUri, e);
		}
	}

	public void shutdown() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		for (List<SubscriberImpl<Object>> list : subscribers.values())
			for (SubscriberImpl<Object> s : list)
				s.listenerThread.shutdown();
	}

	private void read(ObjectInputStream in) {
		try {
			while (true) {
				Object[] frame = (Object[]) in.readObject();
				if (frame[0].equals("msg")) {
					List<SubscriberImpl<Object>> list = subscribers.get(frame[1]);
					if (list != null)
						for (SubscriberImpl<Object> s : list)
							s.deliver(frame[2]);
				} else {
					CompletableFuture<Object> f = pending.remove(frame[1]);
					if (f != null)
						f.complete(frame[2]);
				}
			}
		} catch (IOException e) {
			for (CompletableFuture<Object> f : pending.values())
				f.complete(new RemoteException("Connection to the master closed"));
		} catch (ClassNotFoundException e) {
			throw new RosRuntimeException(e);
		}
	}

	private synchronized void send(Object... frame) {
		try {
			out.writeObject(frame);
			out.reset();
			out.flush();
		} catch (IOException e) {
			throw new RosRuntimeException(e);
		}
	}

	private CompletableFuture<Object> request(Object... frame) {
		long id = ids.incrementAndGet();
		CompletableFuture<Object> f = new CompletableFuture<Object>();
		pending.put(id, f);
		frame[1] = id;
		send(frame);
		return f;
	}

	private static Object await(CompletableFuture<Object> f) {
		try {
			return f.get();
		} catch (InterruptedException e) {
			throw new RosRuntimeException(e);
		} catch (ExecutionException e) {
			throw new RosRuntimeException(e);
		}
	}

	@Override
	public <T> Publisher<T> newPublisher(final String topicName, final String messageType) {
		final Class<?> messageClass = MessageProxy.messageClass(messageType, "");
		return new Publisher<T>() {
			public T newMessage() {
				return MessageProxy.newMessage(messageClass);
			}

			public void publish(T message) {
				send("pub", topicName, messageType, message);
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Subscriber<T> newSubscriber(String topicName, String messageType) {
		SubscriberImpl<Object> s = new SubscriberImpl<Object>();
		List<SubscriberImpl<Object>> list = subscribers.get(topicName);
		if (list == null) {
			list = new CopyOnWriteArrayList<SubscriberImpl<Object>>();
			list.add(s);
			subscribers.put(topicName, list);
			await(request("sub", null, topicName, messageType));
		} else {
			list.add(s);
		}
		return (Subscriber<T>) s;
	}

	/**
	 * Unlike rosjava, which throws ServiceNotFoundException when no node serves the service, this
	 * stub never throws it: it waits for the master's reply to the srv frame and returns a client
	 * either way.
	 */
	@Override
	public <T, S> ServiceClient<T, S> newServiceClient(final String serviceName, final String serviceType) {
		final Class<?> requestClass = MessageProxy.messageClass(serviceType, "Request");
		MessageProxy.messageClass(serviceType, "Response");
		await(request("srv", null, serviceName, serviceType));
		return new ServiceClient<T, S>() {
			public T newMessage() {
				return MessageProxy.newMessage(requestClass);
			}

			public void call(T request, final ServiceResponseListener<S> listener) {
				request("call", null, serviceName, serviceType, request).thenAcceptAsync(new java.util.function.Consumer<Object>() {
					@SuppressWarnings("unchecked")
					public void accept(Object response) {
						if (response instanceof RemoteException)
							listener.onFailure((RemoteException) response);
						else
							listener.onSuccess((S) response);
					}
				}, responseThreads);
			}
		};
	}

	@Override
	public URI lookupServiceUri(String serviceName) {
		return (URI) await(request("lookup", null, serviceName));
	}

	private static class SubscriberImpl<T> implements Subscriber<T> {

		private final List<MessageListener<T>> listeners = new CopyOnWriteArrayList<MessageListener<T>>();
		private final ExecutorService listenerThread = Executors.newSingleThreadExecutor();

		@Override
		public void addMessageListener(MessageListener<T> messageListener) {
			listeners.add(messageListener);
		}

		@SuppressWarnings("unchecked")
		void deliver(final Object message) {
			listenerThread.execute(new Runnable() {
				public void run() {
					for (MessageListener<T> l : listeners)
						l.onNewMessage((T) message);
				}
			});
		}
	}
}
