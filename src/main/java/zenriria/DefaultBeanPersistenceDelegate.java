package zenriria;

import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.Statement;
import java.lang.reflect.Method;

/**
 * Persistence delegate for the settings beans written with XMLEncoder (a public no-argument
 * constructor and get/set pairs). Unlike the default delegate, which leaves out the properties that
 * equal those of a newly built bean, it writes every property the bean declares itself, so that a
 * saved file holds all the settings even where they equal the current defaults. Properties that
 * the bean inherits from a superclass are not written.
 */
public class DefaultBeanPersistenceDelegate extends DefaultPersistenceDelegate
{
    public DefaultBeanPersistenceDelegate()
    {
        super();
    }

    protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
    {
        try
        {
            // Introspecting up to the superclass as stop class yields only the properties the type
            // itself declares.
            BeanInfo info = Introspector.getBeanInfo(type, type.getSuperclass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
            {
                Method getter = properties[i].getReadMethod();
                Method setter = properties[i].getWriteMethod();
                // Read-only and write-only properties are skipped, since replaying one needs both
                // a value read from the getter and a setter.
                if (getter != null && setter != null)
                {
                    Object value = getter.invoke(oldInstance);
                    // The value is not compared with newInstance, so the statement is written even
                    // when it equals the default.
                    out.writeStatement(new Statement(oldInstance, setter.getName(), new Object[] {value}));
                }
            }
        }
        catch (Exception e)
        {
            // A failure stops the remaining properties of this bean; those already written stay in
            // the output.
            out.getExceptionListener().exceptionThrown(e);
        }
    }
}
