/* Stand-in for rosjava's message implementation: a message is a java.lang.reflect.Proxy over a map of field values. */
package org.ros.internal.message;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The message interfaces are named as the type strings say: "pkg/Name" is pkg.Name, and a service
 * "pkg/Name" has pkg.NameRequest and pkg.NameResponse. A field is the getter's or setter's name
 * without get, is or set, in any case. A message inside a field is written in text as
 * field:value pairs joined by "/". A field never set reads as ROS's default: 0, false, "", an
 * empty array, an empty list or an empty message.
 */
public class MessageProxy implements InvocationHandler, Serializable {

	private final String type;
	private final Map<String, Object> fields = new TreeMap<String, Object>();

	private MessageProxy(String type) {
		this.type = type;
	}

	public static Class<?> messageClass(String rosType, String suffix) {
		try {
			return Class.forName(rosType.replace('/', '.') + suffix);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown message type " + rosType + suffix, e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T newMessage(Class<?> messageClass) {
		return (T) Proxy.newProxyInstance(messageClass.getClassLoader(), new Class<?>[] { messageClass },
				new MessageProxy(messageClass.getName()));
	}

	/**
	 * Sets a field from its text form, converted to the Java type of the field's getter (arrays and
	 * lists comma-separated).
	 */
	public static void setField(Object message, String field, String text) {
		for (Method m : message.getClass().getInterfaces()[0].getMethods()) {
			if (m.getParameterTypes().length == 0 && fieldName(m) != null && fieldName(m).equals(key(field))) {
				handler(message).fields.put(key(field), convert(text, m.getGenericReturnType()));
				return;
			}
		}
		for (Method m : message.getClass().getInterfaces()[0].getMethods()) {
			if (m.getParameterTypes().length == 1 && fieldName(m) != null && fieldName(m).equals(key(field))) {
				handler(message).fields.put(key(field), convert(text, m.getGenericParameterTypes()[0]));
				return;
			}
		}
		throw new IllegalArgumentException(message.getClass().getInterfaces()[0].getName() + " has no field " + field);
	}

	private static MessageProxy handler(Object message) {
		return (MessageProxy) Proxy.getInvocationHandler(message);
	}

	private static String key(String field) {
		return field.toLowerCase();
	}

	private static String fieldName(Method m) {
		String n = m.getName();
		if (n.startsWith("get") || n.startsWith("set"))
			return n.length() > 3 ? key(n.substring(3)) : null;
		if (n.startsWith("is"))
			return n.length() > 2 ? key(n.substring(2)) : null;
		return null;
	}

	private static Object convert(String text, Type type) {
		if (type instanceof ParameterizedType) {
			List<Object> list = new ArrayList<Object>();
			for (String item : split(text))
				list.add(convert(item, ((ParameterizedType) type).getActualTypeArguments()[0]));
			return list;
		}
		Class<?> c = (Class<?>) type;
		if (c.isArray()) {
			String[] items = split(text);
			Object array = Array.newInstance(c.getComponentType(), items.length);
			for (int i = 0; i < items.length; i++)
				Array.set(array, i, convert(items[i], c.getComponentType()));
			return array;
		}
		if (c == String.class)
			return text;
		if (c == int.class || c == Integer.class)
			return Integer.valueOf(text.trim());
		if (c == long.class || c == Long.class)
			return Long.valueOf(text.trim());
		if (c == short.class || c == Short.class)
			return Short.valueOf(text.trim());
		if (c == byte.class || c == Byte.class)
			return Byte.valueOf(text.trim());
		if (c == double.class || c == Double.class)
			return Double.valueOf(text.trim());
		if (c == float.class || c == Float.class)
			return Float.valueOf(text.trim());
		if (c == boolean.class || c == Boolean.class)
			return Boolean.valueOf(text.trim());
		if (c == char.class || c == Character.class)
			return text.charAt(0);
		if (c.isInterface()) {
			Object message = newMessage(c);
			for (String pair : text.split("/"))
				setField(message, pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
			return message;
		}
		throw new IllegalArgumentException("Cannot set a " + c.getName() + " from text");
	}

	private static String[] split(String text) {
		return text.isEmpty() ? new String[0] : text.split(",");
	}

	private static Object defaultValue(Class<?> c) {
		if (c == String.class)
			return "";
		if (c == boolean.class)
			return false;
		if (c == char.class)
			return (char) 0;
		if (c.isPrimitive())
			return convert("0", c);
		if (c.isArray())
			return Array.newInstance(c.getComponentType(), 0);
		if (List.class.isAssignableFrom(c))
			return new ArrayList<Object>();
		if (c.isInterface())
			return newMessage(c);
		return null;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("toString") && args == null)
			return toString();
		if (name.equals("hashCode") && args == null)
			return System.identityHashCode(proxy);
		// Equality and hash go by identity in this stub, so two messages with the same type and
		// field values are not equal, unlike rosjava's messages, which compare their type and
		// field values.
		if (name.equals("equals") && args != null && args.length == 1)
			return proxy == args[0];
		String field = fieldName(method);
		if (field == null)
			throw new UnsupportedOperationException(name);
		if (name.startsWith("set")) {
			fields.put(field, args[0]);
			return null;
		}
		if (!fields.containsKey(field))
			fields.put(field, defaultValue(method.getReturnType()));
		return fields.get(field);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(type).append(" {");
		String sep = "";
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			String value = Arrays.deepToString(new Object[] { e.getValue() });
			sb.append(sep).append(e.getKey()).append('=').append(value, 1, value.length() - 1);
			sep = ", ";
		}
		return sb.append('}').toString();
	}
}
