/*
 * Swing action that, when fired, appends the owning KeyboardAgent's direction at its fixed index
 * to that agent's move queue.
 */
package za.ac.calrorix.snake.agent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AddItemAction extends AbstractAction
{

    private int index;
    private KeyboardAgent owner;

    public AddItemAction(KeyboardAgent owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.moveQueue.add(owner.directions[index]);
    }
}
