// Stand-in for the host's review API: one view answers each of its interfaces from the properties read.
package fr.m2m.capture.review;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A member's key is the view's path and the member's name less a leading "get", followed by its
 * arguments after dots; where nothing is held with the arguments, the key without them is read.
 */
final class PropertiesView implements InvocationHandler {

    private final Properties properties;
    private final String path;

    private PropertiesView(Properties properties, String path) {
        this.properties = properties;
        this.path = path;
    }

    static <T> T of(Class<T> type, Properties properties) {
        return type.cast(view(type, properties, ""));
    }

    /** A view is null when no key starts with its path. */
    private static Object view(Class<?> type, Properties properties, String path) {
        if (!path.isEmpty() && properties.stringPropertyNames().stream().noneMatch(key -> key.startsWith(path))) {
            return null;
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new PropertiesView(properties, path));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "toString":
                return path.isEmpty() ? path : path.substring(0, path.length() - 1);
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "close":
                return null;
            case "type":
                return toValue(method.getReturnType(), properties.getProperty(path + "type"));
            default:
                break;
        }
        if (name.startsWith("as")) {
            String type = properties.getProperty(path + "type");
            boolean matches = type != null && name.substring(2).toUpperCase().startsWith(type);
            return matches ? view(method.getReturnType(), properties, path) : null;
        }
        String key = path + (name.startsWith("get") ? name.substring(3) : name);
        String keyWithArguments = key;
        for (Object arg : args == null ? new Object[0] : args) {
            keyWithArguments += "." + (arg instanceof Enum ? ((Enum<?>) arg).name() : arg);
        }
        Class<?> returned = method.getReturnType();
        if (returned.isInterface() && !List.class.equals(returned) && !Map.class.equals(returned)) {
            Object withArguments = view(returned, properties, keyWithArguments + ".");
            return withArguments != null ? withArguments : view(returned, properties, key + ".");
        }
        String value = properties.getProperty(keyWithArguments, properties.getProperty(key));
        if (List.class.equals(returned)) {
            Class<?> element = (Class<?>) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            return element.isInterface() ? toViews(element, keyWithArguments, key) : toList(element, value);
        }
        if (Map.class.equals(returned)) {
            Map<Integer, Integer> map = new LinkedHashMap<>();
            for (String pair : toList(String.class, value)) {
                map.put(Integer.valueOf(pair.split(":")[0].trim()), Integer.valueOf(pair.split(":")[1].trim()));
            }
            return map;
        }
        return toValue(returned, value);
    }

    /** Views numbered from 0, ending at the first missing number. */
    private List<Object> toViews(Class<?> element, String keyWithArguments, String key) {
        String base = view(element, properties, keyWithArguments + ".") != null ? keyWithArguments : key;
        List<Object> views = new ArrayList<>();
        for (Object view = view(element, properties, base + ".0."); view != null; view = view(element, properties, base + "." + views.size() + ".")) {
            views.add(view);
        }
        return views;
    }

    private static <T> List<T> toList(Class<T> element, String value) {
        List<T> list = new ArrayList<>();
        if (value != null && !value.trim().isEmpty()) {
            for (String item : value.split(",")) {
                list.add(element.cast(toValue(element, item.trim())));
            }
        }
        return list;
    }

    /** Missing values answer 0, false or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toValue(Class<?> type, String value) {
        if (value == null) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? toValue(type, "0") : null;
        }
        String text = value.trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        return text;
    }
}
