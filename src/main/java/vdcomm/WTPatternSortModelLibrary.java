package vdcomm;

import vdm.DataType;

/**
 * A named library of pattern sort models. It counts its changes (numChanges; hasChanged while
 * any are unsaved) and tells which of its classifiers (contour, edge match, texture) are trained.
 */
public class WTPatternSortModelLibrary extends WTBase
{
	private String name_;
	private WTPatternSortModelList models_;
	private int numChanges_;
	private boolean changed_;
	private boolean trainedContour_;
	private boolean trainedEdgeMatch_;
	private boolean trainedTexture_;

	public WTPatternSortModelLibrary()
	{
		// Unnamed, with no models, no changes and no trained classifier.
		this("", new WTPatternSortModelList(), 0, false, false, false, false);
	}

	public WTPatternSortModelLibrary(String name, WTPatternSortModelList models, int numChanges, boolean changed,
		boolean trainedContour, boolean trainedEdgeMatch, boolean trainedTexture)
	{
		super(DataType.kPatternSortModelLibrary);
		name_ = name;
		models_ = models;
		numChanges_ = numChanges;
		changed_ = changed;
		trainedContour_ = trainedContour;
		trainedEdgeMatch_ = trainedEdgeMatch;
		trainedTexture_ = trainedTexture;
	}

	public String getName()
	{
		return name_;
	}

	public WTPatternSortModelList getPatternSortModelList()
	{
		return models_;
	}

	public int numChanges()
	{
		return numChanges_;
	}

	public boolean hasChanged()
	{
		// Kept apart from numChanges: both are given separately, and a count above zero does not
		// by itself make this true.
		return changed_;
	}

	/** True when any of the library's classifiers is trained. */
	public boolean isTrained()
	{
		// Any one of the three classifiers makes this true. It does not depend on how many models
		// the library holds.
		return trainedContour_ || trainedEdgeMatch_ || trainedTexture_;
	}

	public boolean isTrainedContour()
	{
		return trainedContour_;
	}

	public boolean isTrainedEdgeMatch()
	{
		return trainedEdgeMatch_;
	}

	public boolean isTrainedTexture()
	{
		return trainedTexture_;
	}
}
