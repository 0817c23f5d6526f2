package tracks

/** Track name provider marker; its implementors declare the naming functions themselves. */
interface TrackNameProvider
