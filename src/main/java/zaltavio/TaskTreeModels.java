/*
 * Keeps one TaskTreeModel per task reference, building each lazily on first lookup and holding
 * keys weakly, so an entry can disappear once its reference is no longer strongly held elsewhere.
 * The shared selection model, mode and active task reference are common state: new models take the
 * selection model and mode when built, and setSelectionModel pushes a replacement into every
 * cached model. The active-task methods delegate to the per-reference ones with the stored
 * reference, so a null active task yields null, false or an empty status instead of a model.
 */
package zaltavio;

import framework.Command;

import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.tree.TreeSelectionModel;

import vdi.Task1;

class TaskTreeModels extends WeakHashMap<Task1.Reference, TaskTreeModel> {

    private TreeSelectionModel selectionModel_;
    private Task1.Reference activeTaskReference_;
    /**
     * Mode given to models built by getModel; changing it later does not touch models already
     * cached.
     */
    private int mode_;

    TaskTreeModels(TreeSelectionModel selectionModel) {
        selectionModel_ = selectionModel;
    }

    void setSelectionModel(TreeSelectionModel selectionModel) {
        selectionModel_ = selectionModel;
        Collection<TaskTreeModel> models = values();
        for(Iterator<TaskTreeModel> iter = models.iterator(); iter.hasNext();) {
            TaskTreeModel model = iter.next();
            model.selectionModel_ = selectionModel_;
        }
    }

    void setMode(int mode) {
        mode_ = mode;
    }

    TaskTreeModel setActiveTask(Task1.Reference taskReference) {
        activeTaskReference_ = taskReference;
        return getActiveModel();
    }

    Task1.Reference getActiveTask() {
        return activeTaskReference_;
    }

    /**
     * Returns null only for a null reference; otherwise a missing model is built with the shared
     * selection model, stored first, then given its reference and flags and synchronized once, so
     * later calls get the same cached instance.
     */
    TaskTreeModel getModel(Task1.Reference taskReference) {
        if (null == taskReference)
            return null;
        TaskTreeModel model = get(taskReference);
        if (null == model) {
            model = new TaskTreeModel(selectionModel_);
            put(taskReference, model);
            model.setRequestedReference(taskReference);
            model.updateNodeAndRefreshFlags(mode_);
            model.synchronize();
        }
        return model;
    }

    TaskTreeModel getActiveModel() {
        return getModel(activeTaskReference_);
    }

    /**
     * Because getModel creates missing models, this returns false only when the reference is null.
     */
    boolean updateModel(Task1.Reference taskReference) {
        TaskTreeModel model = getModel(taskReference);
        if (null == model) {
            return false;
        }
        model.setRequestedReference(taskReference);
        return true;
    }

    boolean updateActiveModel() {
        return updateModel(activeTaskReference_);
    }

    TaskTreeModel.UpdateStatus updateTaskTreeModel(Task1.Reference taskReference, boolean viewedNodesChanged, int currentMode) {
        TaskTreeModel model = getModel(taskReference);
        // A null reference gives a status of no rebuild, not condensed and change type -1.
        if (null == model)
            return new TaskTreeModel.UpdateStatus(false, false, -1);
        // Node flags are rebuilt only when the caller reports changed viewed nodes; otherwise
        // nodesRebuilt stays false.
        boolean nodesRebuilt = viewedNodesChanged ? model.updateNodeAndRefreshFlags(currentMode) : false;
        Command command = model.getCommand();
        // The command runs before updateModel receives it, so the model works from its finished
        // result.
        command.execute();
        int changeType = model.updateModel(command);
        boolean condensedMode = model.isCondensedMode();
        return new TaskTreeModel.UpdateStatus(nodesRebuilt, condensedMode, changeType);
    }

    TaskTreeModel.UpdateStatus updateActiveTaskTreeModel(boolean viewedNodesChanged, int currentMode) {
        return updateTaskTreeModel(activeTaskReference_, viewedNodesChanged, currentMode);
    }

    void updateAllTaskTreeModels(boolean viewedNodesChanged, int currentMode) {
        Collection<TaskTreeModel> models = values();
        for(Iterator<TaskTreeModel> iter = models.iterator(); iter.hasNext();) {
            TaskTreeModel model = iter.next();
            model.updateNodeAndRefreshFlags(currentMode);
            model.synchronize();
        }
    }

    void disableCacheElementRefresh() {
        Collection<TaskTreeModel> models = values();
        for(Iterator<TaskTreeModel> iter = models.iterator(); iter.hasNext();) {
            iter.next().disableCacheElementRefresh();
        }
    }

    @Override
    public TaskTreeModel remove(Object taskReference) {
        // The check is by identity, so the active reference is cleared only when this exact object
        // is passed; the map removal itself matches keys by equals.
        if (activeTaskReference_ == taskReference)
            activeTaskReference_ = null;
        return super.remove(taskReference);
    }
}
