package unnamed;

public final class NavigateToHandler extends Layer
{
	public NavigateToHandler(InvocationWrapper invocation)
	{
		super.tileSource = invocation;
	}

	private GeoPoint parseLandmark()
	{
		String[] args = super.tileSource.getArgs();
		GeoPoint point = new GeoPoint();

		try
		{
			double latitude = Double.parseDouble(args[2]);
			double longitude = Double.parseDouble(args[3]);

			point.name = args[0];
			point.description = args[1];
			point.setLatitude(latitude);
			point.setLongitude(longitude);
		}
		catch (IllegalArgumentException e)
		{
		}

		return point;
	}

	public final TileLayer createLayer()
	{
		if ("navigateto".equals(super.tileSource.getAction()))
		{
			GeoPoint landmark = parseLandmark();
			super.tileSource.finish2(landmark.isSet() ? 5 : 6);
			if (landmark == null || !landmark.isSet())
			{
				ConfirmMenu.showConfirmMenu(true);
				return null;
			}

			return new CommandHandler(landmark);
		}

		return null;
	}
}
