package vdi;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import vdcomm.ErrorChecker;
import vdm.ErrorTypeHolder;

/**
 * A copy of tools of a task, as the device writes them out (Tool.exportXML): each tool with the
 * tools in its cases or group. It is a JavaBean, so that it can be kept in a file with
 * java.beans.XMLEncoder (a tool template) and pasted into a task later (Task1.insertTools).
 */
public class ToolsBuffer
{
	/**
	 * The tools of a buffer: their names, texts and containers (a copied tool's container is "",
	 * a tool below it keeps its container key, which starts with a copied tool's name), and the
	 * full name of the task they were copied from.
	 */
	public static class XMLBuffers implements java.io.Serializable
	{
		private String taskName_ = "";
		private String[] names_ = new String[0];
		private String[] texts_ = new String[0];
		private String[] containers_ = new String[0];

		public XMLBuffers()
		{
		}

		public String getTaskName()
		{
			return taskName_;
		}

		public void setTaskName(String taskName)
		{
			taskName_ = taskName;
		}

		public String[] getNames()
		{
			return names_;
		}

		public void setNames(String[] names)
		{
			names_ = names;
		}

		public String[] getTexts()
		{
			return texts_;
		}

		public void setTexts(String[] texts)
		{
			texts_ = texts;
		}

		public String[] getContainers()
		{
			return containers_;
		}

		public void setContainers(String[] containers)
		{
			containers_ = containers;
		}

		/**
		 * The names of the copied tools (not those below them).
		 */
		public String[] getTopLevelNames()
		{
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; i < names_.length; i++)
				if (containers_[i].length() == 0)
					names.add(names_[i]);
			return names.toArray(new String[names.size()]);
		}

		/**
		 * Adds a tool with the tools below it, unless it is in already.
		 */
		void addTool(Runnable1.Reference reference)
		{
			if (!(reference.getRunnable() instanceof Tool1))
				return;
			Tool1 tool = (Tool1)reference.getRunnable();
			Task1 task = tool.getTask();
			if (names_.length == 0)
				taskName_ = task.getFullName();
			List<String> names = new ArrayList<String>(Arrays.asList(names_));
			List<String> texts = new ArrayList<String>(Arrays.asList(texts_));
			List<String> containers = new ArrayList<String>(Arrays.asList(containers_));
			for (String name : task.getSubtree(tool.getName()))
			{
				if (names.contains(name))
					continue;
				Tool1 below = (Tool1)task.findTool(name).getRunnable();
				ErrorTypeHolder eh = new ErrorTypeHolder();
				String text = below.getVdcommActualTool().exportTool(eh);
				if (ErrorChecker.isError(eh))
					continue;
				names.add(name);
				texts.add(text);
				containers.add((below == tool) ? "" : below.getContainer());
			}
			names_ = names.toArray(new String[names.size()]);
			texts_ = texts.toArray(new String[texts.size()]);
			containers_ = containers.toArray(new String[containers.size()]);
		}
	}

	private XMLBuffers buffers_ = new XMLBuffers();

	public ToolsBuffer()
	{
	}

	public XMLBuffers getXMLBuffers()
	{
		return buffers_;
	}

	public void setXMLBuffers(XMLBuffers buffers)
	{
		buffers_ = buffers;
	}

	/**
	 * Whether a template file holds no more than XMLEncoder writes for a ToolsBuffer (the buffer,
	 * its properties and string arrays), so that java.beans.XMLDecoder makes nothing else of it.
	 */
	public static boolean isTemplate(byte[] xml)
	{
		final List<String> elements = Arrays.asList("java", "object", "void", "array", "string", "char");
		final List<String> attributes = Arrays.asList("version", "id", "index", "length", "code");
		final List<String> classes = Arrays.asList("java.beans.XMLDecoder", "vdi.ToolsBuffer", "java.lang.String");
		final List<String> properties = Arrays.asList("XMLBuffers", "taskName", "names", "texts", "containers");
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler()
			{
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts)
					throws SAXException
				{
					boolean allowed = elements.contains(qName);
					for (int i = 0; i < atts.getLength(); i++)
					{
						String name = atts.getQName(i);
						allowed &= attributes.contains(name)
							|| (name.equals("class") && classes.contains(atts.getValue(i)))
							|| (name.equals("property") && properties.contains(atts.getValue(i)));
					}
					if (!allowed)
						throw new SAXException("not a template: " + qName);
				}
			});
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Copies a tool, with the tools in its cases or group, into the buffer.
	 */
	public void addTool(Runnable1.Reference reference)
	{
		buffers_.addTool(reference);
	}
}
