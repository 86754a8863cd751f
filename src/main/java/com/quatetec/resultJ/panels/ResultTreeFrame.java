/*
 * Shows a Result in a panel tree window with three option lists: option 0 comes from the
 * superclass, option 1 lists the templates and option 2 the settings. The constructor links the
 * Result to the window, registers for model data changes, gives the template and settings buttons
 * drag containers and adds a mouse-wheel tool on the action button that exports to a .mat file.
 * The tool actions, icons, tooltips and tree models switch on the option index, handling options 1
 * and 2 here (option 2 has no tool actions) and deferring option 0 to the superclass. Loading
 * .graph files or a model data change refreshes the shown list through updateOptionList.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.DataListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.JDragButton;
import com.quatetec.resultJ.JDragContainer;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.Template;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Functions to open and use result panels
 */
public class ResultTreeFrame extends PanelTreeFrame implements DataListener {

   /**
    * Same object the constructor passes to the superclass, cast to Result; a PanelTreeList that is
    * not a Result makes the constructor throw ClassCastException.
    */
   private Result result;

   public ResultTreeFrame(PanelTreeList result) {
      // Empty label and isResult true, so this constructor always marks the list as the result
      // template.
      this("", result, true);
   }

   /**
    * Functions to manage the result panel actions
    *
    * @param label - label name
    * @param result - result data
    * @param isResult - true to mark the result template
    */
   public ResultTreeFrame(String label, PanelTreeList result, boolean isResult) {
      super(label, result);
      this.result = (Result) result;

      // set result or template
      if (isResult) {
         // Only true sets the flag; false leaves whatever the Result already holds.
         this.result.setResultTemplate(true);
      }
      // Runs before the listener is added and the buttons are wired, so option 1, the template
      // list, is selected while the window is built.
      updateTemplate();
      ResultModel model = this.result.getModel();
      // With no model the frame is not registered, so model changes do not reach dataChanged.
      if (model != null) {
         model.addDataListener(this);
      }
      // Option buttons 0 to 2, matching getOptionCount, are cast to JDragButton, so the superclass
      // must create them as that type.
      final JDragButton bResult = (JDragButton) getJButtonOption(0);
      final JDragButton bTemplate = (JDragButton) getJButtonOption(1);
      final JDragButton bSettings = (JDragButton) getJButtonOption(2);
      // Dragging the template button hands over whatever storeTemp returns for the current
      // template, or an empty string when there is no result.
      bTemplate.setContainer(new JDragContainer() {

         @Override
         public String getPath() {
            if (ResultTreeFrame.this.result != null) {
               return ResultTreeFrame.this.result.getTemplate().storeTemp();
            }
            return "";
         }
      });
      // Same pattern for the settings button, using the Result's settings.
      bSettings.setContainer(new JDragContainer() {

         @Override
         public String getPath() {
            if (ResultTreeFrame.this.result != null) {
               return ResultTreeFrame.this.result.getSettings().storeTemp();
            }
            return "";
         }
      });
      JButton bSave = getActionButton();
      bSave.setVisible(true);
      // A single wheel tool, so only index 0 reaches the switch in action below.
      EditTool[] save1 = {
         new EditTool(RJ.getIcon("data_matlab"),
         "Export the Results into a matlab file format", "")
      };
      bSave.addMouseWheelListener(new JButtonWheelListener(bSave, save1) {
         @Override
         public void action(int index) {
            switch (index) {
               case 0: {
                  final String path = RJ.showFileChooser(
                          panelList.getListName(), activePath, new String[]{
                     "mat"});
                  // A null path from the chooser saves nothing.
                  if (path != null) {
                     saveList(path, null);
                  }
               }
               break;
            }
         }
      });
   }

   @Override
   public boolean isSafeClosingActive() {
      return true;
   }

   @Override
   public String getIcon() {
      return "result";
   }

   /**
    * Option 1 swaps in a freshly loaded template and calls updateTemplate so the list shows it;
    * option 2 has no action.
    */
   @Override
   public void toolOptionAction1() {
      switch (option) {
         case 0:
            super.toolOptionAction1();
            break;
         case 1:
            Template template = Template.load();
            result.setTemplate(template);
            updateTemplate();
            break;
      }
   }

   @Override
   public void toolOptionAction2() {
      switch (option) {
         case 0:
            super.toolOptionAction2();
            break;
         case 1:
            result.getTemplate().store();
            break;
      }
   }

   @Override
   public void toolOptionAction3() {
      switch (option) {
         case 0:
            super.toolOptionAction3();
            break;
         case 1:
            // Only an explicit Yes clears; No or closing the dialog keeps the templates, and after
            // clearing, updateOptionList redraws the emptied list.
            if (JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to remove all the template(s)",
                    "Erase Template(s)?",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
               result.clearTemplate();
               updateOptionList();
            }
            break;
      }
   }

   @Override
   public Icon getOptionIcon(int index) {
      switch (index) {
         case 1:
            return RJ.getIcon("template");
         case 2:
            return RJ.getIcon("parameters_mini");
      }
      return super.getOptionIcon(index);
   }

   @Override
   public String getOptionToolTip(int i) {
      switch (i) {
         case 1:
            return "Shows the list of current Templates";
         case 2:
            return "Shows the list of current Parameters";
      }
      return super.getOptionToolTip(i);
   }

   @Override
   public int getOptionCount() {
      // Must stay in step with the constructor's getJButtonOption(0..2) casts and the case 1 and 2
      // branches in this class.
      return 3;
   }

   @Override
   public DefaultTreeModel getTreeModel(int option) {
      switch (option) {
         case 1:
            // A frame without a result shows a single "none" node instead.
            return result != null
                    ? result.getTemplate().getPanelTreeModel()
                    : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
         case 2:
            Property set
                    = result != null ? result.getSettings() : null;
            DefaultTreeModel model
                    = result != null ? result.getSettingsTreeModel() : null;
            // A null settings tree model also falls back to the "none" placeholder.
            return model != null ? model
                    : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
      }
      return super.getTreeModel(option);
   }

   @Override
   public boolean isTreeModelExpendable(int option) {
      switch (option) {
         case 2:
            return false;
         case 1:
            return true;
      }
      return super.isTreeModelExpendable(option);
   }

   @Override
   public Icon getOptionActionIcon(int option, int action) {
      switch (action) {
         case 0:
            switch (option) {
               case 1:
                  return RJ.getIcon("open_template_mini");
               case 2:
                  return null;
            }
            return super.getOptionActionIcon(option, action);
         case 1:
            switch (option) {
               case 1:
                  return RJ.getIcon("save_template_mini");
               case 2:
                  return null;
            }
            return super.getOptionActionIcon(option, action);
         case 2:
            switch (option) {
               case 1:
                  return RJ.getIcon("erase");
               case 2:
                  return null;
            }
            return super.getOptionActionIcon(option, action);
      }
      return null;
   }

   @Override
   public String getOptionActionToolTip(int option, int action) {
      switch (action) {
         case 0:
            switch (option) {
               case 1:
                  return "Open a Template";
               case 2:
                  return "";
            }
            return super.getOptionActionToolTip(option, action);
         case 1:
            switch (option) {
               case 1:
                  return "Save current Template";
               case 2:
                  return "";
            }
            return super.getOptionActionToolTip(option, action);
         case 2:
            switch (option) {
               case 1:
                  return "Clear Template";
               case 2:
                  return "";
            }
            return super.getOptionActionToolTip(option, action);
      }
      return "";
   }

   /**
    * Final, so the call from the constructor cannot dispatch to a subclass override.
    */
   public final void updateTemplate() {
      selectActiveOption(1);
      // The list is refreshed only if option is 1 after the selection.
      if (option == 1) {
         updateOptionList();
      }
   }

   @Override
   public void loadFile(final String[] fileNames) {
      if (fileNames.length > 0) {
         Template template = null;
         for (String fileName : fileNames) {
            if (fileName != null) {
               if (fileName.endsWith(".graph")) {
                  Template t = Template.load(fileName);
                  if (t != null) {
                     if (template != null) {
                        template.merge(t);
                     } else {
                        template = t;
                     }
                  }
               } else {
                  loadFile(fileName);
               }
            }
         }
         // The template is replaced only when at least one .graph file loaded; otherwise the
         // current one stays.
         if (template != null) {
            result.setTemplate(template);
            updateTemplate();
         }
      }
   }

   @Override
   public void dataChanged() {
      updateImages();
      updateOptionList();
   }

   @Override
   public String getWindowType() {
      return "resultFrame";
   }
}
