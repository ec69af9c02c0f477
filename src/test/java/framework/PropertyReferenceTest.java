/*
 * Tests the default value access of PropertyReference over a proxy property that keeps its value
 * in a one-element array. A value set through the reference must read back, and setting a
 * read-only property must throw NotSettableException without changing the value.
 */
package framework;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;

import org.junit.Test;

public class PropertyReferenceTest
{
	/**
	 * Answers null to every call, so TestElements fills in its default for each return type.
	 */
	private static final InvocationHandler NOTHING = new InvocationHandler()
	{
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
		{
			return null;
		}
	};

	// a property holding value[0], settable or not
	private static PropertyReference reference(final boolean settable, final Element[] value)
	{
		// getName, isGettable, isSettable, getValue and setValue are answered. Any other call gets
		// TestElements' default.
		final Property property = TestElements.create(Property.class, new InvocationHandler()
		{
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
			{
				String name = method.getName();
				if (name.equals("getName"))
					return "Threshold";
				if (name.equals("isGettable"))
					return true;
				if (name.equals("isSettable"))
					return settable;
				if (name.equals("getValue"))
					return value[0];
				// Writing into the shared array lets the later getValue see the new value.
				if (name.equals("setValue"))
					value[0] = (Element)args[0];
				return null;
			}
		});
		// Only getProperty and getOwner are given here. setValue and getValue come from
		// PropertyReference itself and go through this property.
		return new PropertyReference()
		{
			public Property getProperty()
			{
				return property;
			}

			public ElementReference getOwner()
			{
				return null;
			}
		};
	}

	@Test
	public void setValueIsReadBack() throws Exception
	{
		Element[] value = {TestElements.create(Element.class, NOTHING)};
		PropertyReference reference = reference(true, value);
		Element newValue = TestElements.create(Element.class, NOTHING);
		reference.setValue(newValue);
		assertSame(newValue, reference.getValue());
	}

	@Test
	public void readOnlyPropertyThrowsNotSettableAndKeepsItsValue() throws Exception
	{
		Element oldValue = TestElements.create(Element.class, NOTHING);
		PropertyReference reference = reference(false, new Element[] {oldValue});
		try
		{
			// isSettable is false here, so this call must throw before fail is reached.
			reference.setValue(TestElements.create(Element.class, NOTHING));
			fail("a read-only property was set");
		}
		catch (NotSettableException expected)
		{
			// The value read after the throw must still be the first element, untouched.
			assertSame(oldValue, reference.getValue());
		}
	}
}
