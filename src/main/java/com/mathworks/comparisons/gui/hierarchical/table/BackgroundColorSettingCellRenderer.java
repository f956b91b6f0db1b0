/*
 * Wraps a difference cell's rendered component in a panel whose background color a transformer
 * picks from that cell's difference, so colors can vary row by row.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.cell.BackgroundColorPanelBuilder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

public class BackgroundColorSettingCellRenderer<S, T extends  Difference<S>> extends DifferenceCellRenderer<S, T> {

	private final Transformer<T, Color> fRowColorDeterminant;
	/**
	 * Created once per renderer and set up again with the base component and color on every
	 * decorate call.
	 */
	private final BackgroundColorPanelBuilder fBackgroundColorPanelBuilder;

	public BackgroundColorSettingCellRenderer(TableCellRenderer baseRenderer, Transformer<T, Color> rowColorDeterminant) {
		super(baseRenderer);
		fRowColorDeterminant = rowColorDeterminant;
		fBackgroundColorPanelBuilder = new BackgroundColorPanelBuilder();
	}

	@Override
	protected Component decorateCellRendererComponent(JComponent component, T data) {
		// The color depends only on the difference, not on row or column.
		Color rowColor = fRowColorDeterminant.transform(data);
		return fBackgroundColorPanelBuilder
				.setBaseComponent(component)
				.setColor(rowColor)
				.getComponent();
	}
}
