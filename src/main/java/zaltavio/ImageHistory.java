package zaltavio;

import java.util.ArrayList;

import vdcomm.WTImage;

/**
 * Time-ordered history of images with a browse pointer. imageList_ and imageListStatus_ are
 * parallel lists, so every add or remove must touch both at the same index.
 */
public class ImageHistory {
	//============================================================
	// Class Variables
	//============================================================
	private ArrayList<WTImage> imageList_; //list of images in history in time-ordered fashion
	private ArrayList<Integer> imageListStatus_; //a list of the statuses for images in history (pass/fail)
	private int currLocation_; //pointer to current location in imageList_
    private int maxImages_;//maximum number of images stored in history
	private boolean historyEnabled_ = true; //flag for history on/off

	public static final int NO_STATUS = 0;
	public static final int PASSED_STATUS = 1;
	public static final int FAILED_STATUS = 2;
	
	//============================================================
	// Constructor
	//============================================================
	public ImageHistory() {
		imageList_ = new ArrayList<>();
		imageListStatus_ = new ArrayList<>();
		currLocation_ = 0; //start at zero
        maxImages_ = 5; //default
	}//ImageHistory
	
	//============================================================
	// Accessor methods
	//============================================================
	public void addImage(WTImage image) {
		addImage(image, NO_STATUS);
	}//addImage - default status

	/**
	 * Adds an image to the history.  Sets the current location
	 * to point at the added image
	 * @param image - WTImage, the image object to be stored in the history
	 * @param status - status stored with the image
	 */
	public void addImage(WTImage image, int status) {
		// Images are skipped when history is off, when there is no point cloud, or when the ID
		// matches the newest entry. Only consecutive duplicates are caught, and image must not be
		// null.
		if(historyEnabled_ && (imageList_.size()==0 || image.getImageID() != imageList_.get(imageList_.size()-1).getImageID())
				&& image.getPointCloud() != null) { //if not a new image or no point cloud, ignore
			// At the cap the oldest entry goes first. With the default of 5, a sixth image drops
			// index 0.
			if(imageList_.size() == maxImages_) { //limit reached, start dropping off
				imageList_.remove(0);
				imageListStatus_.remove(0);
			}//if
			imageList_.add(image);
			imageListStatus_.add(new Integer(status));
			// Adding always moves the pointer to the newest image, ending any browsing.
			currLocation_ = imageList_.size()-1;
		}//if
		
	}//addImage

	/**
	 * Updates pointer to get the next image and returns it. If already at the
     * most recent point in history, will return null.
	 * @return WTImage - image object stored in history
	 */
	public WTImage getNextImage() {
		WTImage image = null;
		// On an empty list size-1 is -1, so this returns null.
		if(currLocation_ < imageList_.size()-1) { //still stuff ahead in history
			currLocation_++;
			image = imageList_.get(currLocation_);
		}//if		
		return image;
	}//getNextImage

	/**
	 * Updates pointer to get the previous image in the history and returns it
	 * If the image is at the beginning of history, will return null
	 * @return WTImage - image object from history
	 */
	public WTImage getPreviousImage() {
		WTImage image = null;
		if(currLocation_ > 0) {//if at first slot in history, return null
			currLocation_--;
			// This clamps a pointer left past the end. For example, with size 2 and a pointer of 5
			// it becomes 4, then 1.
			if(currLocation_ >= imageList_.size()) {
				currLocation_ = imageList_.size()-1;
			}
			image = imageList_.get(currLocation_);
		}//if			
		return image;
	}//getPreviousImage
	
	public void setHistoryEnabled(boolean flag) {
		historyEnabled_ = flag;
		
		//if history is disabled, clear all existing stored history
		if(!historyEnabled_) {
			// Disabling discards everything, so re-enabling starts from an empty history.
			clearHistory();
		}//if
	}//setHistoryEnabled


	//returns boolean flag indicating if next is nonNull
	public boolean isNextAvailable() {
		if(historyEnabled_) {
			int listSize = imageList_.size();
			return((listSize > 1) &&
				   (currLocation_ < (listSize-1)));
		}
		return false;
	}//isNextAvailable()
	
	public boolean isPreviousAvailable() {
		if(historyEnabled_) {
			int listSize = imageList_.size();
			// Unlike getPreviousImage, this reports false for a pointer past the end instead of
			// clamping it.
			return((listSize > 1) &&
				    (currLocation_ > 0) &&
				    (currLocation_ < listSize));
		}
		return false;
	}//isPreviousAvailable
	
	public void clearHistory() {
		imageList_.clear();
		imageListStatus_.clear();
		// The pointer goes back to 0.
		currLocation_ = 0;
	}//clearHistory

	//////////////////////////
	//checks the current location and sets to the last entry
	//this is in case another method has caused images to be dropped
	private void validateCurrLocation() {
		if(currLocation_ >= imageList_.size()) {
			// On an empty list this sets -1. Both getters then return null.
			currLocation_ = imageList_.size()-1;
		}
	}//validateCurrLocation
	
	//////////////////////////////////////////////////////////////
	public void setImageMax(int imageMax) {
		maxImages_ = imageMax;
		
		//drop off the extras (if any)
		if(imageList_.size() > imageMax) {
			// The oldest entries are dropped. For example, a size of 5 with a max of 3 removes
			// indices 0 and 1, and the survivors shift down by 2.
			int diff = imageList_.size() - imageMax;
			
			for(int i=0; i<diff; i++) {
				imageList_.remove(0);
				imageListStatus_.remove(0);
			}
			
			validateCurrLocation();
		}
	}//setImageMax

	//////////////////////////////////////////////////////////////
	public ArrayList<WTImage> getImageList() {
		// This returns the internal list itself. Adding or removing through it would put it out of
		// step with imageListStatus_.
		return imageList_;
	}
	
	//////////////////////////////////////////////////////////////
	public void setCurrentImageIndex(int index) {
		// The index is stored as given, with no range check.
		currLocation_ = index;
	}

	//////////////////////////////////////////////////////////////
	public void setImageStatusByIndex(int index, boolean passFlag) {
		int status;
		if(passFlag) {
			status = PASSED_STATUS;
		} else {
			status = FAILED_STATUS;
		}

		setImageStatusByIndex(index, status);
	}//setImageStatusByIndex (boolean)

	//////////////////////////////////////////////////////////////
	public void setImageStatusByIndex(int index, int status) {
		// This is ignored while history is off. Otherwise the index must be in range, or ArrayList
		// throws.
		if(historyEnabled_) {
			imageListStatus_.set(index, new Integer(status));
		}//if
	}//setImageStatusByIndex (int)

	//////////////////////////////////////////////////////////////
	//this assumes the image Num is unique, starts from the end of the list
	public void setImageStatusByNumber(long imageNum, boolean passFlag) {
		int status;
		if(passFlag) {
			status = PASSED_STATUS;
		} else {
			status = FAILED_STATUS;
		}

		setImageStatusByNumber(imageNum, status);
	}//setImageStatusByNumber (boolean)

	//////////////////////////////////////////////////////////////
	//this assumes the image Num is unique, starts from the end of the list
	public void setImageStatusByNumber(long imageNum, int status) {
		if(historyEnabled_) {
			// The search runs newest first and updates only the first match. It matches on
			// getImageNum, not the getImageID used by addImage.
			for(int i=imageList_.size()-1; i>=0; i--) {
				if(imageList_.get(i).getImageNum() == imageNum) {
					imageListStatus_.set(i, new Integer(status));
					break;
				}//if
			}//for	
		}//if	
	}//setImageStatusByNumber (int)

	//////////////////////////////////////////////////////////////
	public int getImageStatus(int index) {
		// Only an index past the end yields NO_STATUS. A negative index still reaches get.
		if(imageListStatus_.size() > index) {
			return imageListStatus_.get(index).intValue();
		}

		return NO_STATUS;
	}

	//////////////////////////////////////////////////////////////
	//this assumes the image number is unique, starts at the end
	public void removeImageByNumber(long imageNum) {
		// This removes only the newest entry with that number. Nothing happens when none match.
		for(int i=imageList_.size()-1; i>=0; i--) {
			if(imageList_.get(i).getImageNum() == imageNum) {
				removeImageByIndex(i);
				break;
			}
		}//for
	}//removeImageByNumber

	//////////////////////////////////////////////////////////////
	public void removeImageByIndex(int index) {
		if(historyEnabled_) {
			imageListStatus_.remove(index);
			// Later entries shift down by one. The pointer is adjusted only if it now falls past
			// the end.
			imageList_.remove(index);
			validateCurrLocation();
		}//if
	}//removeImageByIndex

}//ImageHistory
