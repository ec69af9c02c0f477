package zaltavio;

import framework.Element;
import framework.ElementReference;
import framework.Method;
import framework.MethodReference;
import framework.swing.MethodListModel;

import java.util.ArrayList;
import java.util.Arrays;

import vdi.RawTool1;
import vdi.ResetableTrainableTool;
import vdi.Runnable1;
import vdi.Task1;
import vdi.Tool1;
import vdi.TrainableTool1;
import vdi.VDICache;

/**
 * VPM specific method list model.
 *
 */
class VPMMethodListModel extends MethodListModel {

    /**
     * Set by update(true) or setRefreshNeeded() and cleared by the next executeImpl(), so a forced
     * refresh happens at most once per request.
     */
    private boolean refreshNeeded_;

    /**
     * Construct with reference to object whose methods will be listed.
     *
     * @param requestedObject Reference to object whose methods will be listed by this list model.
     */
    VPMMethodListModel(ElementReference requestedObject) {
        super(requestedObject);
    }

    /**
     * Method overridden by derived classes to return a derived version of the command object.
     *
     * @return MethodListModelCommand object to be used by the list model.
     */
    protected MethodListModelCommand createCommand() {
        // Makes synchronize() in the base class run VPMMethodListModelCommand, so the VPM
        // filtering below applies to every update.
        return new VPMMethodListModelCommand(this);
    }

    /**
     * Perform the synchronization. If forceRefresh is true, the object and its children are refreshed
     * before the methods are extracted.
     *
     * @param forceRefresh If true, force refresh of object before extracting methods.
     */
    void update(boolean forceRefresh) {
        // Setting the flag only when forceRefresh is true leaves a refresh requested earlier
        // through setRefreshNeeded() still pending.
        if (forceRefresh) {
            setRefreshNeeded();
        }

        synchronize();
    }

    /**
     * Only marks the next synchronization to refresh the object and its direct children. Nothing
     * is refreshed until synchronize() runs.
     */
    void setRefreshNeeded() {
        refreshNeeded_ = true;
    }

    /**
     * Maintains last-queried object reference and method list for this list model.
     */
    protected class VPMMethodListModelCommand extends MethodListModelCommand {

        protected VPMMethodListModelCommand(MethodListModel model) {
            super(model);
        }

        /**
         * Implement synchronization.
         *
         * @throws Throwable Indicates errors occured during the operation.
         */
        protected void executeImpl() throws Throwable {
            // The flag is cleared before the refresh starts. If the refresh throws, the flag stays
            // false and the next synchronization does not retry it.
            if (refreshNeeded_) {
                refreshNeeded_ = false;
                ElementReference ref = getRequestedReference();
                if (ref != null) {
                    Element elem = ref.getElement();
                    // Refreshing happens only for VDICache elements. Every child is then cast to
                    // VDICacheElement as well, so a child of another type raises
                    // ClassCastException. Only direct children are refreshed, not deeper
                    // descendants.
                    if (ref instanceof VDICache.VDICacheElement) {
                        ((VDICache.VDICacheElement)ref).refresh(true);
                        ElementReference[] children = elem.getChildReferences();
                        for (int i = 0; i < children.length; i++) {
                            ((VDICache.VDICacheElement)children[i]).refresh(true);
                        }
                    }
                }
            }

            // The base class must build the unfiltered method list first. The filtering below
            // works on whatever getMethods() returns afterwards.
            super.executeImpl();

            //Exclude any methods that aren't appropriate to VPM from the menu
            MethodListModelObject[] methods = getMethods();
            // Copied into an ArrayList because the list returned by Arrays.asList cannot remove
            // elements.
            ArrayList<MethodListModelObject> methodList = new ArrayList<MethodListModelObject>(Arrays.asList(methods));

            //If the run or online-mode run methods apply only to their parent types,
            //those having parent types of Task or RawTool1 should remain associated.
            Settings settings = Settings.getSettings();
            boolean updatePatches = settings.getAutoUpdatePatches();
            // The loop walks backwards so that remove(i) does not shift the indexes of entries not
            // yet visited.
            for (int i = methodList.size() - 1; i >= 0; i--) {
                MethodListModelObject obj = methodList.get(i);
                MethodReference methodRef = obj.getReference();
                Method method = methodRef.getMethod();
                ElementReference ownerRef = methodRef.getOwner();
                Element owner = ownerRef.getElement();

                // The two modes are complementary. With auto-update on, the update-and-run/train
                // variants are kept and renamed. With it off, those variants are dropped and the
                // plain methods stay.
                if (updatePatches) {
                    //Never permit these to execute while in auto-update patches mode.
                    if ((method instanceof Runnable1.RunMethod ||
                        method instanceof Tool1.UpdatePatchesMethod) &&
                        !(owner instanceof Task1 || owner instanceof RawTool1)) {
                        // Run and UpdatePatches stay available only when the owner is a Task1 or
                        // RawTool1.
                        methodList.remove(i);
                    }
                    //Never permit calibration in auto-update patches mode.
                    if (method instanceof TrainableTool1.TrainMethod ||
                        method instanceof ResetableTrainableTool.TrainMethod) {
                        methodList.remove(i);
                    }

                    //Make sure update and run method names are correct
                    if (method instanceof Tool1.UpdateAndRunMethod) {
                        // Shows the combined method under the plain "Run" label, so the menu looks
                        // the same in both modes.
                        obj.setName(Localizer.getString("Run"));
                    }

                    //Make sure update and train method names are correct
                    if (method instanceof TrainableTool1.UpdateAndTrainMethod ||
                        method instanceof ResetableTrainableTool.UpdateAndTrainMethod) {
                        obj.setName(Localizer.getString("Train"));
                    }
                } else {
                    if (method instanceof Tool1.UpdateAndRunMethod) {
                        methodList.remove(i);
                    }

                    if (method instanceof TrainableTool1.UpdateAndTrainMethod ||
                        method instanceof ResetableTrainableTool.UpdateAndTrainMethod) {
                        methodList.remove(i);
                    }
                }
            }

            // Passing a presized array lets toArray fill it in place instead of allocating a new
            // one.
            methods = new MethodListModelObject[methodList.size()];
            methods = methodList.toArray(methods);
            // Replaces the model's methods with the filtered list. An empty list is stored as a
            // zero-length array.
            setMethods(methods);
        }
    }
}
