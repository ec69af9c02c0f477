package vdcomm;

/** What a vision device reports about itself. */
public class VisionDeviceInfo
{
	private final String modelNumber_;
	private final int licenseLevel_;
	private final int allowedTotalToolWeight_;

	/**
	 * @param licenseLevel 1 lite, 2 full (ConsoleUtils' DEVICE_*_LICENSE_LEVEL)
	 * @param allowedTotalToolWeight how much tool weight the device's programs may hold; 0 for no
	 *        limit
	 */
	public VisionDeviceInfo(String modelNumber, int licenseLevel, int allowedTotalToolWeight)
	{
		modelNumber_ = modelNumber;
		licenseLevel_ = licenseLevel;
		// allowedTotalToolWeight is kept as given: 0 means no limit, so check for 0 before
		// comparing a weight against it.
		allowedTotalToolWeight_ = allowedTotalToolWeight;
	}

	public String getModelNumber()
	{
		return modelNumber_;
	}

	public int getLicenseLevel()
	{
		return licenseLevel_;
	}

	public int getAllowedTotalToolWeight()
	{
		return allowedTotalToolWeight_;
	}
}
