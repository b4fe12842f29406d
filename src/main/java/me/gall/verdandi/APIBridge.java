/*
 * Resolves each platform interface to an implementation class found by name at run time, so no
 * code here refers to an implementation class directly. Each getter keeps its instance in a static
 * field: the first call builds it through instantiate, and later calls return the same object. A
 * failed build leaves the field null, so the next call tries again.
 */
package me.gall.verdandi;

/**
 * This class is for connect Verdandi-API with Verdandi-Implements,
 * which are loaded by name from me.gall.verdandi.impl.
 *
 */
public final class APIBridge {

	private static IGraphics graphics;
	private static IControl control;
	private static IDevice device;
	private static ISocial social;
	private static ILogger logger;
	private static IPayment payment;
	private static IApplication application;
	private static ISGP sgp;
	
	/**
	 * Prefixes className with the implementation package, so "Graphics" becomes
	 * me.gall.verdandi.impl.Graphics, then calls that class's no-argument constructor. Each of the
	 * three reflection failures becomes an APINotAvailableException carrying the full class name
	 * plus a hint.
	 */
	private static Object instantiate(final String className) throws APINotAvailableException {
		final StringBuffer name = new StringBuffer("me.gall.verdandi.impl.").append(className);
		try {
			return Class.forName(name.toString()).newInstance();
		} catch (InstantiationException e) {
			throw new APINotAvailableException(name.append(" could not be right instantiation. Check if you are using a wrong implements lib jar.").toString());
		} catch (IllegalAccessException e) {
			throw new APINotAvailableException(name.append(" could not be access. Wired...").toString());
		} catch (ClassNotFoundException e) {
			throw new APINotAvailableException(name.append(" is not found in the classpath. Check if the lib jar is right included and imported.").toString());
		}
	}

	/**
	 * The cast happens here in the getter, so a class that exists but does not implement IGraphics
	 * throws ClassCastException, not APINotAvailableException.
	 */
	public static IGraphics getGraphics() throws APINotAvailableException {
		if (graphics == null) {
			graphics = (IGraphics) instantiate("Graphics");
		}
		return graphics;
	}
	
	public static IControl getControl() throws APINotAvailableException {
		if (control == null) {
			control = (IControl) instantiate("Control");
		}
		return control;
	}

	public static IDevice getDevice() throws APINotAvailableException {
		if (device == null) {
			device = (IDevice) instantiate("Device");
		}
		return device;
	}

	public static ISocial getSocial() throws APINotAvailableException {
		if (social == null) {
			social = (ISocial) instantiate("Social");
		}
		return social;
	}
	
	public static ILogger getLogger() throws APINotAvailableException {
		if (logger == null) {
			logger = (ILogger) instantiate("Logger");
		}
		return logger;
	}

	public static IPayment getPayment() throws APINotAvailableException {
		if (payment == null) {
			payment = (IPayment) instantiate("Payment");
		}
		return payment;
	}
	
	public static IApplication getApplication() throws APINotAvailableException {
		if (application == null) {
			application = (IApplication) instantiate("Application");
		}
		return application;
	}

	public static ISGP getSGP() throws APINotAvailableException {
		if (sgp == null) {
			sgp = (ISGP) instantiate("SGP");
		}
		return sgp;
	}

}
