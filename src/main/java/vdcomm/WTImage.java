package vdcomm;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

import vdm.DataType;
import vdm.PixelType;

/**
 * An image: its pixels (8-bit grey, 16-bit grey or RGB colour), its calibration, and what
 * identifies it (the ID and number the camera gave its acquisition, its file or acquisition name,
 * the address of the device that made it, and a name the program may show for it). A 3D image also has a point cloud and an intensity
 * image. "No image" is a 1 x 1 image (isOneByOne).
 * <p>
 * Image files are PNG: saveToDisk writes one with the calibration in a tEXt chunk (keyword
 * "WTCalibrationInfo"), and createFromFile reads it back from there. createFromFile also reads
 * the other formats ImageIO knows; those get the default calibration.
 */
public class WTImage extends WTBase
{
	/** The keyword of the PNG tEXt chunk that holds the calibration. */
	static final String CALIBRATION_KEYWORD = "WTCalibrationInfo";

	private static final String PNG_FORMAT = "javax_imageio_png_1.0";

	private BufferedImage image_;
	private PixelType pixType_;
	private WTCalibrationInfo calInfo_;
	private int imageID_;
	private long imageNum_;
	private String imageName_;
	private String userName_;
	private String ipAddr_;
	/**
	 * A 2D image starts with an empty 0 x 0 cloud, so getDepthLength is 0 and is3DImage is false.
	 */
	private WTPointCloud pointCloud_ = new WTPointCloud(new vdm.WTPointCloud(0, 0, new float[0]));
	private WTImage intensityImage_;

	/** No image: a black 1 x 1 grey image with the default calibration. */
	public WTImage()
	{
		// Width and height of 1 make isOneByOne true.
		this(new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY), new WTCalibrationInfo(), 0, 0, "");
	}

	/** An image of the given pixels that no device acquired (e.g. one made by the program). */
	public WTImage(BufferedImage image, WTCalibrationInfo calInfo, int imageID, long imageNum, String imageName)
	{
		this(image, calInfo, imageID, imageNum, imageName, "");
	}

	/**
	 * An image of the given pixels, acquired by the device at ipAddr; grey (8 or 16 bit) pixels
	 * stay grey, any other kind becomes RGB colour.
	 */
	public WTImage(BufferedImage image, WTCalibrationInfo calInfo, int imageID, long imageNum, String imageName,
		String ipAddr)
	{
		super(DataType.kGenericImage);
		// Must run before pixType_ is set, because pixType_ is read from the stored form's type.
		image_ = toStoredForm(image);
		pixType_ = image_.getType() == BufferedImage.TYPE_BYTE_GRAY ? PixelType.k8BitPixel
			: image_.getType() == BufferedImage.TYPE_USHORT_GRAY ? PixelType.k16BitPixel : PixelType.kRGBPixel;
		calInfo_ = calInfo;
		imageID_ = imageID;
		imageNum_ = imageNum;
		imageName_ = imageName;
		// The name shown starts as the file or acquisition name until setUserName changes it.
		userName_ = imageName;
		ipAddr_ = ipAddr;
	}

	/** The image the device sent; a wire image marked null gives "no image". */
	public WTImage(vdm.WTImage wire)
	{
		// The wire's ID, number and address replace the 0, 0 and "" that decode gives.
		this(wire.isNull ? new WTImage() : decode(wire.data, wire.imageName));
		imageID_ = wire.imageID;
		imageNum_ = wire.imageNum;
		ipAddr_ = wire.ipAddr;
	}

	private WTImage(WTImage other)
	{
		// Shares the pixel and calibration objects. userName restarts as imageName, and any 3D
		// data is not carried over.
		this(other.image_, other.calInfo_, other.imageID_, other.imageNum_, other.imageName_, other.ipAddr_);
	}

	/** Reads an image file (PNG, or another format ImageIO reads), with the calibration it holds. */
	public static WTImage createFromFile(String path) throws IOException
	{
		File file = new File(path);
		// The file name, not the whole path, becomes the image name.
		return read(ImageIO.createImageInputStream(file), file.getName());
	}

	/** Writes the image, with its calibration, as a PNG file. */
	public void saveToDisk(String path) throws IOException
	{
		// Always writes PNG, whatever extension the path has.
		Files.write(new File(path).toPath(), encode());
	}

	/** The image as the device sends it, its pixels and calibration as PNG bytes. */
	public vdm.WTImage getWireType()
	{
		try
		{
			return new vdm.WTImage(false, imageID_, imageNum_, imageName_, ipAddr_, encode());
		}
		catch (IOException e)
		{
			// Encoding goes only to memory; any IOException is wrapped so that getWireType
			// declares none.
			throw new IllegalStateException("PNG encoding failed", e);
		}
	}

	public BufferedImage getImage()
	{
		return image_;
	}

	public int getWidth()
	{
		return image_.getWidth();
	}

	public int getHeight()
	{
		return image_.getHeight();
	}

	public boolean isOneByOne()
	{
		return getWidth() == 1 && getHeight() == 1;
	}

	public PixelType getPixType()
	{
		return pixType_;
	}

	public WTCalibrationInfo getCalInfo()
	{
		return calInfo_;
	}

	public void setCalInfo(WTCalibrationInfo calInfo)
	{
		calInfo_ = calInfo;
	}

	public int getImageID()
	{
		return imageID_;
	}

	public long getImageNum()
	{
		return imageNum_;
	}

	public String getImageName()
	{
		return imageName_;
	}

	/** The address of the device that acquired the image; "" for an image read from a file. */
	public String getIpAddr()
	{
		return ipAddr_;
	}

	public String getUserName()
	{
		return userName_;
	}

	public void setUserName(String userName)
	{
		userName_ = userName;
	}

	/**
	 * How many pixels have each intensity: 256 counts for 8-bit grey and for colour (by the
	 * luminance 0.299 R + 0.587 G + 0.114 B), 65536 for 16-bit grey.
	 */
	public int[] getHistogram()
	{
		// 65536 bins cover every 16-bit sample; colour pixels go into 256 luminance bins.
		int[] histogram = new int[pixType_ == PixelType.k16BitPixel ? 65536 : 256];
		// Grey samples index bins directly, as getSample returns them unsigned: 0..255 for 8-bit,
		// 0..65535 for 16-bit.
		Raster raster = image_.getRaster();
		for (int y = 0; y < getHeight(); y++)
			for (int x = 0; x < getWidth(); x++)
			{
				if (pixType_ == PixelType.kRGBPixel)
				{
					int rgb = image_.getRGB(x, y);
					// The weights sum to 1, so white (255, 255, 255) lands in bin 255 and no index
					// leaves 0..255.
					histogram[(int)Math.round(0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff)
						+ 0.114 * (rgb & 0xff))]++;
				}
				else
					histogram[raster.getSample(x, y, 0)]++;
			}
		return histogram;
	}

	/** Makes this a 3D image: the point cloud measured for it and its intensity image. */
	public void set3DData(WTPointCloud pointCloud, WTImage intensityImage)
	{
		pointCloud_ = pointCloud;
		intensityImage_ = intensityImage;
	}

	/** The number of depth values (one per point of the point cloud); 0 for a 2D image. */
	public int getDepthLength()
	{
		// Cloud width times height, e.g. 640 x 480 gives 307200. A null cloud from set3DData
		// counts as 2D.
		return pointCloud_ == null ? 0 : pointCloud_.getWidth() * pointCloud_.getHeight();
	}

	public boolean is3DImage()
	{
		return getDepthLength() > 0;
	}

	/** A 3D image whose point cloud holds points. */
	public boolean is3DImageWithPtCloudData()
	{
		// A cloud may have a size yet no points, so its list is checked as well.
		return is3DImage() && pointCloud_.getList() != null && pointCloud_.getList().length > 0;
	}

	/** The 3D points; an empty point cloud for a 2D image. */
	public WTPointCloud getPointCloud()
	{
		return pointCloud_;
	}

	/** The intensity (grey) view of a 3D image; null for a 2D image. */
	public WTImage getIntensityImage()
	{
		return intensityImage_;
	}

	private byte[] encode() throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes))
		{
			ImageWriteParam param = writer.getDefaultWriteParam();
			// Starts from the writer's default metadata for this image's type, into which the
			// calibration entry is merged.
			IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image_), param);
			IIOMetadataNode entry = new IIOMetadataNode("tEXtEntry");
			// A PNG keyword must be 1 to 79 Latin-1 characters, and the value toText writes is
			// plain ASCII.
			entry.setAttribute("keyword", CALIBRATION_KEYWORD);
			entry.setAttribute("value", calInfo_.toText());
			IIOMetadataNode text = new IIOMetadataNode("tEXt");
			text.appendChild(entry);
			IIOMetadataNode root = new IIOMetadataNode(PNG_FORMAT);
			root.appendChild(text);
			// Merging into the native PNG tree adds the tEXt chunk next to the defaults;
			// readCalibration finds it by its keyword.
			metadata.mergeTree(PNG_FORMAT, root);
			writer.setOutput(out);
			writer.write(null, new IIOImage(image_, null, metadata), param);
		}
		finally
		{
			// Runs after the try has closed the stream, and also when writing fails.
			writer.dispose();
		}
		// Read only after the image stream is closed, so all of its buffered bytes have reached
		// the array.
		return bytes.toByteArray();
	}

	private static WTImage decode(byte[] data, String name)
	{
		try
		{
			return read(ImageIO.createImageInputStream(new ByteArrayInputStream(data)), name);
		}
		catch (IOException e)
		{
			// Undecodable wire bytes become an unchecked exception because the constructor
			// declares none.
			throw new IllegalArgumentException("not an image: " + name, e);
		}
	}

	private static WTImage read(ImageInputStream in, String name) throws IOException
	{
		// createImageInputStream gives null when no stream provider accepts the source.
		if (in == null)
			throw new IOException("cannot read " + name);
		try
		{
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new IOException("not an image file: " + name);
			// The first reader that recognises the data is used.
			ImageReader reader = readers.next();
			try
			{
				// Metadata must not be ignored, since the calibration is read from it.
				reader.setInput(in, true, false);
				BufferedImage image = reader.read(0);
				WTCalibrationInfo calInfo = readCalibration(reader.getImageMetadata(0));
				// An image without a calibration gets the default one; its ID and number start at
				// 0.
				return new WTImage(image, calInfo != null ? calInfo : new WTCalibrationInfo(), 0, 0, name);
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			// The stream is closed here in every case, so callers must not reuse it.
			in.close();
		}
	}

	/** The calibration in a PNG's tEXt chunk; null when there is none. */
	private static WTCalibrationInfo readCalibration(IIOMetadata metadata) throws IOException
	{
		// Formats other than PNG lack the native PNG metadata format and give null.
		if (metadata == null || !Arrays.asList(metadata.getMetadataFormatNames()).contains(PNG_FORMAT))
			return null;
		for (Node n = metadata.getAsTree(PNG_FORMAT).getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!n.getNodeName().equals("tEXt"))
				continue;
			for (Node e = n.getFirstChild(); e != null; e = e.getNextSibling())
			{
				// In the native PNG tree, the children of a tEXt node are tEXtEntry elements.
				IIOMetadataNode entry = (IIOMetadataNode)e;
				if (CALIBRATION_KEYWORD.equals(entry.getAttribute("keyword")))
					return WTCalibrationInfo.fromText(entry.getAttribute("value"));
			}
		}
		return null;
	}

	/** The pixels as 8-bit grey, 16-bit grey or RGB; grey samples are copied unchanged. */
	private static BufferedImage toStoredForm(BufferedImage image)
	{
		int type = image.getType();
		if (type == BufferedImage.TYPE_BYTE_GRAY || type == BufferedImage.TYPE_USHORT_GRAY
			|| type == BufferedImage.TYPE_INT_RGB)
			return image;
		ColorModel cm = image.getColorModel();
		int bits = cm.getComponentSize(0);
		// The first component's bit depth chooses 8- or 16-bit grey; grey of any other depth is
		// drawn as colour.
		boolean grey = cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY && (bits == 8 || bits == 16);
		BufferedImage stored = new BufferedImage(image.getWidth(), image.getHeight(), !grey
			? BufferedImage.TYPE_INT_RGB : bits == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_USHORT_GRAY);
		if (grey)
		{
			int[] row = new int[image.getWidth()];
			for (int y = 0; y < image.getHeight(); y++)
			{
				// Copying samples row by row keeps each grey value's exact number.
				image.getRaster().getSamples(0, y, row.length, 1, 0, row);
				stored.getRaster().setSamples(0, y, row.length, 1, 0, row);
			}
		}
		else
		{
			Graphics2D g = stored.createGraphics();
			// Any other type, including indexed or alpha images, is drawn into RGB; transparent
			// parts come out over black.
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		return stored;
	}
}
