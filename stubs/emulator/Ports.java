// Device stand-in: the named, typed values of a tool (its ports) or of another part of the
// emulator. A port is made with its type when it is first asked for: setting an unknown port
// makes an input holding the value, reading one makes an output holding a blank value of the
// type asked for (a new vdcomm.WT<Type>). Values cross between client and emulator as copies, as
// they would cross the wire to a device. Program files keep the values made only of numbers,
// flags and text (store, restore).
package emulator;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import vdcomm.PortDescription;
import vdcomm.WTBase;
import vdcomm.WTInteger;
import vdcomm.WTReal;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

class Ports
{
	static class Port
	{
		String name_;
		DataType type_;
		final boolean input_;
		WTBase value_;
		int maxListSize_;

		Port(String name, DataType type, boolean input, WTBase value)
		{
			name_ = name;
			type_ = type;
			input_ = input;
			value_ = value;
		}
	}

	final Map<String, Port> ports_ = new LinkedHashMap<String, Port>();

	synchronized Port get(String name)
	{
		return ports_.get(name);
	}

	/** Adds a port holding a blank value; kFailed when the name is taken or the type unknown. */
	synchronized ErrorType add(String name, DataType type, boolean input, int maxListSize)
	{
		WTBase blank = blank(type);
		if (ports_.containsKey(name) || blank == null)
		{
			return ErrorType.kFailed;
		}
		Port p = new Port(name, type, input, blank);
		p.maxListSize_ = maxListSize;
		ports_.put(name, p);
		return ErrorType.kOk;
	}

	synchronized ErrorType remove(String name)
	{
		return (ports_.remove(name) != null) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
	}

	/** Renames a port, keeping its place. */
	synchronized ErrorType rename(String oldName, String newName)
	{
		if (!ports_.containsKey(oldName) || ports_.containsKey(newName))
		{
			return ErrorType.kFailed;
		}
		Map<String, Port> renamed = new LinkedHashMap<String, Port>();
		for (Port p : ports_.values())
		{
			if (p.name_.equals(oldName))
			{
				p.name_ = newName;
			}
			renamed.put(p.name_, p);
		}
		ports_.clear();
		ports_.putAll(renamed);
		return ErrorType.kOk;
	}

	/** Moves a port to another place in the order of ports. */
	synchronized ErrorType move(String name, int index)
	{
		Port p = ports_.get(name);
		if (p == null || index < 0 || index >= ports_.size())
		{
			return ErrorType.kOutOfRange;
		}
		List<Port> order = new ArrayList<Port>(ports_.values());
		order.remove(p);
		order.add(index, p);
		ports_.clear();
		for (Port q : order)
		{
			ports_.put(q.name_, q);
		}
		return ErrorType.kOk;
	}

	/** Gives a port another type; it then holds a blank value of it. */
	synchronized ErrorType retype(String name, DataType type)
	{
		Port p = ports_.get(name);
		WTBase blank = blank(type);
		if (p == null || blank == null)
		{
			return ErrorType.kFailed;
		}
		p.type_ = type;
		p.value_ = blank;
		return ErrorType.kOk;
	}

	synchronized ErrorType setMaxListSize(String name, int maxListSize)
	{
		Port p = ports_.get(name);
		if (p == null)
		{
			return ErrorType.kObjectDoesNotExist;
		}
		p.maxListSize_ = maxListSize;
		return ErrorType.kOk;
	}

	/** A copy of a port's value, which must be of the type asked for. */
	synchronized WTBase read(String name, DataType type, ErrorTypeHolder eh)
	{
		Port p = ports_.get(name);
		if (p == null)
		{
			WTBase blank = blank(type);
			if (blank == null)
			{
				eh.value = ErrorType.kObjectDoesNotExist;
				return null;
			}
			p = new Port(name, type, false, blank);
			ports_.put(name, p);
		}
		Class<?> wanted = valueClass(type);
		if (wanted == null || !wanted.isInstance(p.value_))
		{
			eh.value = ErrorType.kFailed;
			return null;
		}
		eh.value = ErrorType.kOk;
		return copy(p.value_);
	}

	/** Copies a port's value into a value of the same class. */
	synchronized ErrorType readInto(String name, WTBase into)
	{
		Port p = ports_.get(name);
		if (p == null && into != null)
		{
			WTBase blank = (WTBase) newInstance(into.getClass());
			if (blank == null)
			{
				return ErrorType.kObjectDoesNotExist;
			}
			p = new Port(name, into.getDataType(), false, blank);
			ports_.put(name, p);
		}
		if (into == null || into.getClass() != p.value_.getClass())
		{
			return ErrorType.kFailed;
		}
		copyFields(p.value_, into);
		return ErrorType.kOk;
	}

	/** Stores a copy of a value; an unknown port becomes an input of the type given. */
	synchronized ErrorType write(String name, DataType type, WTBase value)
	{
		if (value == null)
		{
			return ErrorType.kFailed;
		}
		Port p = ports_.get(name);
		if (p == null)
		{
			ports_.put(name, new Port(name, type, true, copy(value)));
			return ErrorType.kOk;
		}
		Class<?> wanted = valueClass(p.type_);
		if (wanted != null && !wanted.isInstance(value))
		{
			return ErrorType.kFailed;
		}
		// a number port with a range keeps it, as a device's does: only the value is taken
		if (p.value_ instanceof WTInteger && value instanceof WTInteger
			&& (((WTInteger) p.value_).getMin() != Integer.MIN_VALUE || ((WTInteger) p.value_).getMax() != Integer.MAX_VALUE))
		{
			((WTInteger) p.value_).setVal(((WTInteger) value).getVal());
		}
		else if (p.value_ instanceof WTReal && value instanceof WTReal
			&& (((WTReal) p.value_).getMin() != -Double.MAX_VALUE || ((WTReal) p.value_).getMax() != Double.MAX_VALUE))
		{
			((WTReal) p.value_).setVal(((WTReal) value).getVal());
		}
		else
		{
			p.value_ = copy(value);
		}
		return ErrorType.kOk;
	}

	synchronized PortDescription[] describe(boolean inputs)
	{
		List<PortDescription> list = new ArrayList<PortDescription>();
		for (Port p : ports_.values())
		{
			if (p.input_ == inputs)
			{
				list.add(new PortDescription(p.name_, p.type_));
			}
		}
		return list.toArray(new PortDescription[list.size()]);
	}

	/** The value class of a data type: kInteger holds a vdcomm.WTInteger, any image a WTImage. */
	static Class<?> valueClass(DataType type)
	{
		String name = String.valueOf(type);
		if (name.endsWith("Image"))
		{
			name = "kImage";
		}
		try
		{
			return Class.forName("vdcomm.WT" + name.substring(1));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/** A new value of a data type, null when there is no value class for it. */
	static WTBase blank(DataType type)
	{
		Class<?> c = valueClass(type);
		return (c != null) ? (WTBase) newInstance(c) : null;
	}

	/**
	 * A new object of a class, made by its constructor without arguments or else by one taking
	 * only numbers and booleans, given zeros, and objects made so in turn (a center point);
	 * null when it has neither.
	 */
	static Object newInstance(Class<?> c)
	{
		Constructor<?>[] constructors = c.getConstructors();
		Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
		for (Constructor<?> k : constructors)
		{
			Class<?>[] params = k.getParameterTypes();
			Object[] args = new Object[params.length];
			boolean primitive = true;
			for (int i = 0; i < params.length && primitive; i++)
			{
				args[i] = params[i].isPrimitive() ? Array.get(Array.newInstance(params[i], 1), 0)
					: (params[i] != c) ? newInstance(params[i]) : null;
				primitive = (args[i] != null);
			}
			if (primitive)
			{
				try
				{
					return k.newInstance(args);
				}
				catch (ReflectiveOperationException e)
				{
					// try the next constructor
				}
			}
		}
		return null;
	}

	/** A copy of a value, as if it had crossed the wire. */
	static WTBase copy(WTBase value)
	{
		if (value == null)
		{
			return null;
		}
		Object c = newInstance(value.getClass());
		if (c == null)
		{
			return value;
		}
		copyFields(value, c);
		return (WTBase) c;
	}

	/** The fields of a value's class and its superclasses, without static ones. */
	private static List<Field> fields(Class<?> c)
	{
		List<Field> list = new ArrayList<Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (!Modifier.isStatic(f.getModifiers()))
				{
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * Writes a value made only of numbers, flags and text (an integer, a real, a string, a
	 * point...) as properties "prefix.field"; false, writing nothing, for any other value.
	 */
	static boolean store(WTBase value, Properties p, String prefix)
	{
		Properties mine = new Properties();
		try
		{
			for (Field f : fields(value.getClass()))
			{
				Object v = f.get(value);
				if (f.getType().isPrimitive() || f.getType() == String.class)
				{
					if (v != null)
					{
						mine.setProperty(prefix + "." + f.getName(), v.toString());
					}
				}
				else if (f.getType() != DataType.class)
				{
					return false;
				}
			}
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
		p.putAll(mine);
		return true;
	}

	/** A field's value from its text. */
	private static Object parse(Class<?> t, String text)
	{
		if (t == String.class)
			return text;
		if (t == boolean.class)
			return Boolean.valueOf(text);
		if (t == char.class)
			return Character.valueOf(text.charAt(0));
		if (t == double.class)
			return Double.valueOf(text);
		if (t == float.class)
			return Float.valueOf(text);
		if (t == long.class)
			return Long.valueOf(text);
		if (t == int.class)
			return Integer.valueOf(text);
		if (t == short.class)
			return Short.valueOf(text);
		return Byte.valueOf(text);
	}

	/** A value of a type with the fields store wrote; a blank value when there are none. */
	static WTBase restore(DataType type, Properties p, String prefix)
	{
		WTBase value = blank(type);
		if (value != null)
		{
			for (Field f : fields(value.getClass()))
			{
				String text = p.getProperty(prefix + "." + f.getName());
				Class<?> t = f.getType();
				try
				{
					if (text != null)
					{
						f.set(value, parse(t, text));
					}
				}
				catch (IllegalAccessException | RuntimeException e)
				{
					// a field that cannot be read back keeps the blank value's
				}
			}
		}
		return value;
	}

	/**
	 * Copies every field of one value into another of the same class; arrays and collections
	 * are copied one level deep.
	 */
	static void copyFields(Object from, Object to)
	{
		for (Field f : fields(from.getClass()))
		{
			try
			{
				Object v = f.get(from);
				if (v != null && v.getClass().isArray())
				{
					int n = Array.getLength(v);
					Object a = Array.newInstance(v.getClass().getComponentType(), n);
					System.arraycopy(v, 0, a, 0, n);
					v = a;
				}
				else if (v instanceof java.util.Collection || v instanceof Map)
				{
					try
					{
						v = v.getClass().getMethod("clone").invoke(v);
					}
					catch (ReflectiveOperationException e)
					{
						// a collection that cannot be cloned is shared
					}
				}
				f.set(to, v);
			}
			catch (ReflectiveOperationException e)
			{
				// a field that cannot be copied keeps the new object's value
			}
		}
	}
}
