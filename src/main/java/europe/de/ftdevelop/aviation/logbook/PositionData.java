/*
 * Holds one input field's column name, label, content, field type and entry text. The sign of the
 * position encodes whether the field is visible.
 */
package europe.de.ftdevelop.aviation.logbook;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;

public class PositionData {

    public String Column_Name = "";
    private int Position = 0;
    public String Label = "";
    public String Inhalt = "";
    public Setting.InputPosition.FieldType Type = Setting.InputPosition.FieldType.Normal;
    public String Entry;

    public void setPosition(int position) {
        this.Position = position;
    }

    public int getPosition() {
        return Position;
    }

    public boolean isVisbile() {
        return Position >= 0;
    }

    /**
     * Example: position 3 hidden becomes -3, and shown again becomes 3. Position 0 keeps 0, so it
     * always counts as visible.
     */
    public void SetVisbile(boolean SetVisible) {
        if (SetVisible)
            Position = Math.abs(Position);
        else
            Position *= -1;
    }
}
