// Stand-in for the hotel's mail service: a Parse email adapter that appends each mail as a JSON line to options.file.
const fs = require('fs');
module.exports = (options) => ({
  sendMail: async (mail) => fs.appendFileSync(options.file, JSON.stringify(mail) + '\n'),
});
