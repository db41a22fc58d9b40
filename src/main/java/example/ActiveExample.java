/*
 * Runs sample commands against an active-tag reader over TCP. Each static method creates its own
 * MR3100API instance, connects to one fixed address and port, sends a single command, prints the
 * outcome and then calls TcpCloseConnect whether or not the connect succeeded. No state is shared
 * between methods, so they can be called in any order. main calls three of them in sequence.
 */
package example;

import com.marktrace.active.MR3100API;
import com.marktrace.util.HexUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * 类名：ActiveExample
 * 功能：有源超高频模块接口调用示例类
 */
public class ActiveExample {
	
	/**
	 * 方法名：getFirmwareVersion
	 * 功能：查询设备固件版本,
	 *   返回值b[0]：0：获取成功  非0：获取固件版本失败
	 *   获取成功显示版本号b[1].b[2]
	 */
	public static void getFirmwareVersion() throws IOException{
		//创建模块API实例, 通过TCP/IP通信的方式
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//调用获取版本号函数
			byte[] b = m3.getFirmwareVersion();
			//检查返回数据是否有效
			if((b != null) && (b.length > 2)){
				//check 是否获取成功
				if(b[0] == 0){
					// A status byte of 0 in b[0] means success, and the major and minor version
					// numbers follow in b[1] and b[2], each formatted through HexUtil.hexTo10.
					System.out.println("设备固件版本:V" + HexUtil.hexTo10(b[1]) + "." + HexUtil.hexTo10(b[2]));
				}else{
					// On a non-zero status, the whole response array goes through the byte[]
					// overload of hexTo10, so the printed dump starts with the status byte itself.
					System.out.println("获取固件版本失败:" + HexUtil.hexTo10(b));
				}
			}
		}
		//完毕后关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：ResetReader
	 * 功能：复位模块
	 *   返回值：0：复位成功 非0：复位失败
	 */
	public static void ResetReader() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//调用模块复位
			byte b = m3.ResetReader();
			//check 是否复位成功
			if(b == 0){
				// ResetReader returns only a single status byte, and 0 means the reset was
				// accepted.
				System.out.println("读写器复位成功");
			}else{
				System.out.println("读写器复位失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：SetIP
	 * 功能：设置IP地址
	 *   返回值：0：设置成功 非0：设置失败
	 */
	public static void SetIP() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//设置IP地址为：192.168.1.200 子网掩码：255.255.255.0 网关： 192.168.2.1
			byte b = m3.SetIP("192.168.1.200", "255.255.255.0", "192.168.2.1", 0x64);
			//check 是否设置成功
			if(b == 0){
				// The call above passes 0x64 as its last argument, which is 100 in decimal, the
				// same number used as the port when connecting.
				System.out.println("设置IP成功");
			}else{
				System.out.println("设置IP失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m3.TcpCloseConnect();
		
	}
	
	/**
	 * 方法名：GetIP
	 * 功能：获取IP地址
	 *   返回值：b[0]：0 获取成功 非0：获取失败
	 *   获取成功后后分别返回IP地址，子网掩码，网关
	 */
	public static void GetIP() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//调用获取IP地址
			byte[] b = m3.GetIP();
			//check 是否获取成功
			if(b[0] == 0){
				//描绘IP地址
				System.out.println("IP地址:" + HexUtil.hexTo10(b[1]) + "." + HexUtil.hexTo10(b[2]) + "." + HexUtil.hexTo10(b[3]) + "." + HexUtil.hexTo10(b[4]));
				//描绘子网掩码
				System.out.println("子网掩码:" + HexUtil.hexTo10(b[5]) + "." + HexUtil.hexTo10(b[6]) + "." + HexUtil.hexTo10(b[7]) + "." + HexUtil.hexTo10(b[8]));
				//描绘网关
				System.out.println("网关:" + HexUtil.hexTo10(b[9]) + "." + HexUtil.hexTo10(b[10]) + "." + HexUtil.hexTo10(b[11]) + "." + HexUtil.hexTo10(b[12]));
			}else{
				// The success branch reads 13 bytes: the status byte, then four bytes each for the
				// address, the mask and the gateway, printed as dotted quads.
				System.out.println("获取IP失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	
	/**
	 * 方法名：AcMultiTagIdentify
	 * 功能：开启模块识别
	 *   返回值：b：0 读写器打开成功 非0：读写器打开失败
	 */
	public static void AcMultiTagIdentify() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//开启识别
			byte b = m3.AcMultiTagIdentify();
			//检查是否成功
			if(b == 0){
				// A status of 0 from AcMultiTagIdentify means the reader accepted the command to
				// start identifying tags.
				System.out.println("读写器打开成功");
			}else{
				// The non-zero status byte is appended so the failure code can be seen.
				System.out.println("读写器打失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：AcStopWork
	 * 功能：停止模块识别
	 *   返回值：b：0 读写器停止识别成功 非0：失败
	 */
	public static void AcStopWork() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//关闭识别
			byte b = m3.AcStopWork();
			//检查是否成功
			if(b == 0){
				//成功
				System.out.println("关闭成功");
			}else{
				//失败
				System.out.println("关闭失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：SetSensitivity
	 * 功能：设置接收灵敏度
	 *  b：0：设置接收灵敏度成功 非0：设置失败
	 */
	public static void SetSensitivity() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			// The value 30 is passed through HexUtil.IntToHex before SetSensitivity sends it, and
			// the reply is a single status byte.
			byte b = m3.SetSensitivity(HexUtil.IntToHex(30));
			if(b == 0){
				System.out.println("设置接收灵敏度成功");
			}else{
				// Unlike the other failure branches, this message does not print the status byte.
				System.out.println("设置收灵敏度失败:");
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：GetSensitivity
	 * 功能：获取接收灵敏度
	 *   返回值：b[0]：0：查询成功 非0：查询失败
	 *           b[1]：接收灵敏度
	 */
	public static void GetSensitivity() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			// b[0] holds the status and b[1] holds the current sensitivity.
			byte[] b = m3.GetSensitivity();
			//check 是否获取成功
			if(b[0] == 0){
				System.out.println("接收灵敏度:" + HexUtil.hexTo10(b[1]));
			}else{
				System.out.println("获取接收灵敏度失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：ActiveGetData
	 * 功能：获取有源标签数据.
	 *   返回多个标签数据，每块标签数据格式：标签类型（1byte）+标签ID(4byte)+标签数据(5byte)
	 */
	public static void ActiveGetData() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//调用获取标签数据函数
			List<byte[]> bList = m3.ActiveGetData();
			// A null list is treated as failure. An empty list prints nothing and no failure
			// message.
			if(bList != null){
				//描绘返回的所有标签
				for(int i = 0; i < bList.size(); i++){
					//标签格式： 标签类型（1byte）+标签ID(4byte)+标签数据(5byte)
					byte[] b  = bList.get(i);
					// Each record is read as a type byte in b[0], a four-byte ID in b[1] to b[4]
					// and five data bytes in b[5] to b[9], so it needs at least 10 bytes.
					// Commons-codec prints each part as lowercase hex; for example, an ID of 0A 0B
					// 0C 0D prints as 0a0b0c0d.
					System.out.println("标签类型:" + Hex.encodeHexString(new byte[]{b[0]})
									+ "   标签ID:" + Hex.encodeHexString(new byte[]{b[1], b[2], b[3], b[4]}) 
									+ "  标签数据:" + Hex.encodeHexString(new byte[]{b[5], b[6], b[7], b[8], b[9]}));
				}
			}else{
				System.out.println("获取标签数据失败:");
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	
	/**
	 * 方法名：GetTagData
	 * 功能：获取有源标签数据.
	 *   返回多个标签数据，每块标签数据格式：标签类型（1byte）+标签ID(4byte)+标签数据(5byte)
	 */
	public static void GetTagData() throws IOException{
		//创建模块API实例
		MR3100API m3 = new MR3100API();
		//连接固件IP地址，和通信端口号
		if(m3.TcpConnectReader("192.168.1.200", 100)){
			//调用获取标签数据函数
			List<byte[]> bList = m3.GetTagData();
			// The same null check applies to the list from GetTagData.
			if(bList != null){
				//描绘返回的所有标签
				for(int i = 0; i < bList.size(); i++){
					//标签格式： 标签类型（1byte）+标签ID(4byte)+标签数据(5byte)
					byte[] b  = bList.get(i);
					// The same 1 + 4 + 5 byte layout is printed here as in ActiveGetData.
					System.out.println("标签类型:" + Hex.encodeHexString(new byte[]{b[0]})
									+ "   标签ID:" + Hex.encodeHexString(new byte[]{b[1], b[2], b[3], b[4]}) 
									+ "  标签数据:" + Hex.encodeHexString(new byte[]{b[5], b[6], b[7], b[8], b[9]}));
				}
			}else{
				// Reached only when GetTagData returns null.
				System.out.println("获取标签数据失败:");
			}
		}
		//关闭socket连接
		m3.TcpCloseConnect();
	}
	

	/**
	 * Each of the three calls below opens and closes its own connection.
	 */
	public static void main(String[] args) throws IOException {
		getFirmwareVersion();//获取固件版本号
		
		//work control
		AcMultiTagIdentify();//开启有源模块识别
		
		//active get data
		ActiveGetData();//获取有源标签数据
		
	}

}
