package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** JCE struct of a pushed command: its name (tag 0) and its JCE-encoded parameter (tag 1). */
public final class CmdMsg extends JceStruct {
    public String sCmd = "";
    public byte[] vCmdParam = null;

    public String getSCmd() {
        return sCmd;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sCmd, 0);
        if (vCmdParam != null)
            os.write(vCmdParam, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sCmd = is.readString(0, true);
        vCmdParam = (byte[]) is.read(new byte[1], 1, false);
    }
}
